/*
 * Starts a timer through TimerCtl. The total is fixed when the object is built, while the label
 * and sound states are read each time it is invoked.
 */
package com.belrelix.alarm

import android.content.Context
import android.view.View
import androidx.compose.runtime.MutableState

internal class StartTimerAction(
    private val ctx: Context,
    private val view: View,
    private val total: Long,
    private val label: MutableState<String>,
    private val sound: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        Tick.toggle(ctx, view)
        // A blank or empty label is replaced by a fixed default title.
        val text = label.value.ifBlank { "타이머" }
        TimerCtl.start(ctx, total, text, sound.value)
    }
}
