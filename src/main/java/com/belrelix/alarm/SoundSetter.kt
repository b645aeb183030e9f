package com.belrelix.alarm

import androidx.compose.runtime.MutableState

internal class SoundSetter(private val sound: MutableState<String?>) : (String?) -> Unit {
    override fun invoke(it: String?) {
        // Stores null, a URI string or the "stop" sentinel without validation.
        sound.value = it
    }
}
