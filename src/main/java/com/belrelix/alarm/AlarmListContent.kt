/*
 * Fills a lazy list with one swipe-to-delete card per alarm in shown. Three shared MutableStates
 * link the rows: openId holds the one row whose swipe is open, highlightId picks the card to tint,
 * and editing receives the alarm chosen through OpenOrEdit. A delete first clears openId, then
 * calls Tick.toggle, and then runs deleteAndCancel in a coroutine on scope.
 */
package com.belrelix.alarm

import android.content.Context
import android.view.View
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.graphics.luminance
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AlarmListContent(
    private val shown: List<Alarm>,
    private val ctx: Context,
    private val view: View,
    private val scope: CoroutineScope,
    private val openId: MutableState<Int?>,
    private val highlightId: MutableState<Int?>,
    private val editing: MutableState<Alarm?>,
    private val permOk: () -> Boolean
) : (LazyListScope) -> Unit {
    override fun invoke(listScope: LazyListScope) {
        // Keying by id keeps each row's swipe and color animation with its alarm when the list
        // changes, so ids must be unique; Compose throws on duplicate keys.
        listScope.items(
            shown,
            key = { a -> a.id }
        ) { a ->
            SwipeToDelete(
                open = openId.value == a.id,
                onOpen = remember(a) { ToggleOpenId(a, openId) },
                onDelete = {
                    openId.value = null
                    Tick.toggle(ctx, view)
                    scope.launch { deleteAndCancel(ctx, a) }
                }
            ) {
                // The theme's default container color is read so the highlight can be picked
                // against the card's real background.
                val cs = CardDefaults.cardColors()
                val normal = cs.containerColor
                // Dark cards get a solid gray highlight; light cards a 28% orange wash.
                val hi = if (normal.luminance() < 0.5f) Ios.bar
                         else Ios.orange.copy(alpha = 0.28f).compositeOver(normal)
                // The tween length follows the new target, so a highlight appears in 250 ms and
                // fades out over 900 ms.
                val isHighlighted = highlightId.value == a.id
                val bg by animateColorAsState(
                    targetValue = if (isHighlighted) hi else normal,
                    animationSpec = tween(if (isHighlighted) 250 else 900),
                    label = "hl"
                )
                // The click handler is remembered per alarm, so it is not rebuilt on each
                // recomposition.
                Card(
                    modifier = Modifier.fillMaxWidth().clickable(onClick = remember(a) { OpenOrEdit(a, openId, editing) }),
                    colors = CardDefaults.cardColors(containerColor = bg)
                ) {
                    AlarmRowContent(a, a.lunarMode, permOk, ctx, view, scope)
                }
            }
        }
    }
}
