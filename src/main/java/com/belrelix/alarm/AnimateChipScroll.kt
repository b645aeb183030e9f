/*
 * Animates chipState so the item at selIdx scrolls to the list's start.
 */
package com.belrelix.alarm

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.animateChipScroll(
    chipState: LazyListState,
    selIdx: Int
) { chipState.animateScrollToItem(selIdx) }
