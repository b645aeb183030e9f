package com.belrelix.alarm

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import kotlinx.coroutines.flow.FlowCollector

/** Snap-settle detector: once scrolling stops, reports the center index, wrapped into the
 *  item range, to the current callback read from [cb]. */
internal class WheelPickerSettle(
    private val state: LazyListState,
    private val size: Int,
    private val cb: State<(Int) -> Unit>,
) : FlowCollector<Pair<Boolean, Int>> {
    override suspend fun emit(value: Pair<Boolean, Int>) {
        val (scrolling, _) = value
        // Center is recomputed when scrolling stops and wrapped by size: index 25 with size 12
        // reports 1.
        if (!scrolling) cb.value(
            (WheelPickerCenterIdx(state)() % size).coerceIn(0, size - 1)
        )
    }
}
