package com.belrelix.alarm

import androidx.compose.foundation.lazy.LazyListState

/** Center item index of the horizontal wheel. */
internal class HWheelPickerCenterIdx(
    private val state: LazyListState,
    private val size: Int,
) : () -> Int {
    /**
     * Recomputed on every call, so each read reflects the current scroll position.
     */
    override fun invoke(): Int = centerIdx(state, size)
}
