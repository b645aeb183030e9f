package com.belrelix.alarm

import android.content.Context
import android.view.View
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/** Horizontal sibling of [WheelPickerHaptic]; the first emission (while [last] is -1) only
 *  records the index and doesn't tick. */
internal class HWheelPickerHaptic(
    private val last: Ref.IntRef,
    private val haptic: HapticFeedback,
    private val ctx: Context,
    private val view: View,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // Skips the first emission, so the starting position never ticks; repeated equal indices
        // stay silent too.
        if (last.element != -1 && value != last.element) {
            haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
            Tick.play(ctx, view)
        }
        // Updated on every emission, including the first.
        last.element = value
    }
}
