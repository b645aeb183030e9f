/*
 * Turns a Recent entry back into editor state: splits its total seconds into hour, minute and
 * second, copies label and sound, then bumps wheelKey.
 */
package com.belrelix.alarm

import androidx.compose.runtime.MutableState

internal class ApplyRecent(
    private val r: Recent,
    private val hour: MutableState<Int>,
    private val minute: MutableState<Int>,
    private val second: MutableState<Int>,
    private val label: MutableState<String>,
    private val sound: MutableState<String?>,
    private val wheelKey: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        // For sec = 3725 this gives hour 1, minute 2 and second 5.
        hour.value = (r.sec / 3600).toInt()
        minute.value = ((r.sec % 3600) / 60).toInt()
        second.value = (r.sec % 60).toInt()
        label.value = r.label
        sound.value = r.sound
        // Incrementing gives wheelKey a new value on every apply, even when the times are
        // unchanged.
        wheelKey.value = wheelKey.value + 1
    }
}
