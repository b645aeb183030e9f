/*
 * Passes null to the sound callback, which clears the chosen sound.
 */
package com.belrelix.alarm

internal class ClearSoundAction(private val onSound: (String?) -> Unit) : () -> Unit {
    override fun invoke() {
        onSound(null)
    }
}
