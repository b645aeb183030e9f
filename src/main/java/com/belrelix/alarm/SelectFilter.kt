package com.belrelix.alarm

import android.content.Context
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.runtime.MutableState

// Only the chip whose status actually changes makes sound; tapping the
// one already on does nothing.
internal class SelectFilter(
    private val target: ListFilter,
    private val ctx: Context,
    private val view: View,
    private val filter: MutableState<ListFilter>,
) : () -> Unit {
    override fun invoke() {
        if (readFilter(filter) != target) {
            writeFilter(filter, target)
            Tick.play(ctx, view)
            // The haptic tick, like the sound, fires only when the filter actually changes.
            view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
        }
    }
}
