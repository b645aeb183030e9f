/*
 * Gives one item's signed distance from the viewport center, in item widths, read from the list's
 * current layout.
 */
package com.belrelix.alarm

import androidx.compose.foundation.lazy.LazyListState

internal class HWheelPickerCenterOffset(
    private val state: LazyListState,
    private val index: Int,
) : () -> Float {
    override fun invoke(): Float {
        val info = state.layoutInfo
        val viewportCenter = (info.viewportStartOffset + info.viewportEndOffset) / 2f
        val item = info.visibleItemsInfo.firstOrNull { it.index == index }
        if (item != null) return (item.offset + item.size / 2f - viewportCenter) / item.size

        // Off-screen items report 3, the cap HWheelPickerItem applies.
        return 3f
    }
}
