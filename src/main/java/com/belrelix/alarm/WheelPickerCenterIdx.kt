/*
 * Rounds from the first visible item to the nearer one using its scroll offset.
 */
package com.belrelix.alarm

import androidx.compose.foundation.lazy.LazyListState

internal class WheelPickerCenterIdx(
    private val state: LazyListState,
) : () -> Int {
    override fun invoke(): Int {
        val h = state.layoutInfo.visibleItemsInfo.firstOrNull()?.size ?: 1
        // With a height of 40, an offset of 20 keeps the first item and 21 picks the next.
        return state.firstVisibleItemIndex + if (state.firstVisibleItemScrollOffset <= h / 2) 0 else 1
    }
}
