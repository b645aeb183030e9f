/*
 * Draws one entry of a lazy list of Recent items as a callable object that the list invokes with
 * an item index. Each row shows a circular delete button in edit mode, then a swipe container
 * wrapping the row content, then a thin divider. The hour, minute, second, label, sound, wheel key
 * and edit-mode states are handed to RecentRowContent, so every row shares them.
 */
package com.belrelix.alarm

import android.content.Context
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Holds the list and shared states once, while invoke runs per row.
 */
class TimerItemContent(
    private val items: List<Recent>,
    private val editModeState: MutableState<Boolean>,
    private val ctx: Context,
    private val hState: MutableState<Int>,
    private val mState: MutableState<Int>,
    private val sState: MutableState<Int>,
    private val labelState: MutableState<String>,
    private val soundState: MutableState<String?>,
    private val wheelKeyState: MutableState<Int>,
    private val view: View,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // The index must be within items, or this lookup throws.
        val r = items[index]
        // Per-row open flag for the swipe; remember keeps it across recompositions of this row
        // only.
        val open = remember { mutableStateOf(false) }
        Row(
            Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Red round delete button shown only in edit mode
            if (editModeState.value)
                // Tapping runs the handler built from the context and this row's entry.
                Box(
                    Modifier
                        .padding(end = 12.dp)
                        .size(24.dp)
                        .clip(CircleShape)
                        .background(Color(0xFFFF3B30))
                        .clickable(
                            onClick = DeleteRecentByButton(ctx, r)
                        ),
                    contentAlignment = Alignment.Center
                ) { Text("\u2212", color = Color.White, fontWeight = FontWeight.Bold) }
            // The weight of 1f gives the swipe area all the width left after the optional 24dp
            // button and its 12dp padding.
            Box(Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                // The setter lambda is remembered, so recomposition passes the same callback
                // instance, and swipe removal uses its own handler built from the context and
                // entry.
                SwipeToDelete(
                    open.value,
                    remember { { value: Boolean -> open.value = value } },
                    DeleteRecentBySwipe(ctx, r),
                ) {
                    RecentRowContent(
                        r, hState, mState, sState, labelState, soundState, wheelKeyState, editModeState,
                        ctx, view
                    )
                }
            }
        }
        // The divider follows the Row, so it sits under every item, the last included.
        HorizontalDivider(thickness = 0.5.dp, color = Color(0xFF38383A))
    }
}
