package com.belrelix.alarm

import androidx.compose.foundation.lazy.LazyListState

/** Scroll-in-progress flag paired with the first visible item index. */
internal class WheelPickerScrollState(
    private val state: LazyListState,
) : () -> Pair<Boolean, Int> {
    /**
     * The pair also changes when the first visible index moves, not only on scroll start and stop.
     */
    override fun invoke(): Pair<Boolean, Int> =
        state.isScrollInProgress to state.firstVisibleItemIndex
}
