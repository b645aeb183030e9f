/*
 * Stores each given sound string, including null, directly into the sound state.
 */
package com.belrelix.alarm

import androidx.compose.runtime.MutableState

internal class SoundSetter(private val sound: MutableState<String?>) : (String?) -> Unit {
    override fun invoke(value: String?) {
        sound.value = value
    }
}
