/*
 * Reports whether the wheel's list is scrolling, read from its LazyListState.
 */
package com.belrelix.alarm

import androidx.compose.foundation.lazy.LazyListState

internal class HWheelPickerScrolling(
    private val state: LazyListState,
) : () -> Boolean {
    override fun invoke(): Boolean = state.isScrollInProgress
}
