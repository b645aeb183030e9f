package com.belrelix.alarm

import android.content.Context
import android.view.View
import androidx.compose.runtime.State
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/** Ticks (haptic and sound) whenever the center index changes after the first emission,
 *  and reports the new index to the optional callback held in [centerCb]. */
internal class WheelPickerHaptic(
    private val last: Ref.IntRef,
    private val haptic: HapticFeedback,
    private val ctx: Context,
    private val view: View,
    private val centerCb: State<((Int) -> Unit)?>,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // The first emission only records the index; the tick and callback fire only on a real
        // change, never for the initial position.
        if (last.element != -1 && value != last.element) {
            haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
            Tick.play(ctx, view)
            // A null callback skips reporting, but the tick still plays.
            centerCb.value?.invoke(value)
        }
        last.element = value
    }
}
