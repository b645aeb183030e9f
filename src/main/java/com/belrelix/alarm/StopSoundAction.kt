/*
 * Passes "stop" to the sound callback, a value the ringtone picker treats as having no existing
 * sound.
 */
package com.belrelix.alarm

internal class StopSoundAction(private val onSound: (String?) -> Unit) : () -> Unit {
    override fun invoke() {
        onSound("stop")
    }
}
