package com.belrelix.alarm

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import kotlinx.coroutines.flow.FlowCollector

/** Horizontal sibling of [WheelPickerSettle]: once scrolling stops, reports the center
 *  index to the current callback. */
internal class HWheelPickerSettle(
    private val cb: State<(Int) -> Unit>,
    private val state: LazyListState,
    private val size: Int,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // The callback is read at emit time, so a replaced callback is used; emissions while still
        // scrolling report nothing.
        if (!value) cb.value(
            centerIdx(state, size)
        )
    }
}
