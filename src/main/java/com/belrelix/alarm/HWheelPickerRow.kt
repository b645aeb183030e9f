/*
 * Creates one HWheelPickerItem shared by all cells and registers size cells, each calling its
 * composable with the cell index.
 */
package com.belrelix.alarm

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState

/** LazyRow content of the horizontal wheel: one [HWheelPickerItem] per entry. */
internal class HWheelPickerRow(
    private val size: Int,
    private val itemW: Float,
    private val state: LazyListState,
    private val labels: List<String>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyRow: LazyListScope) {
        val item = HWheelPickerItem(itemW, state, labels)
        // with(item) brings the member extension invoke into scope.
        lazyRow.items(size) { index -> with(item) { invoke(index) } }
    }
}
