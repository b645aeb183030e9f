/*
 * Draws one row of a looping wheel picker. Each row measures its signed distance from the viewport
 * centre, in item heights, and uses it to fade, shrink, tilt and colour itself. The list index i
 * can run past size, so i % size picks the real entry.
 */
package com.belrelix.alarm

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.TextUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs

/** 항목 콘텐츠. */
private class WheelItemContent(
    private val items: List<String>,
    private val size: Int,
    private val pad: Int,
    private val state: LazyListState,
    private val cb: State<(Int) -> Unit>,
    private val tapScope: CoroutineScope,
    private val accent: Color,
    private val textSize: TextUnit,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // 뷰포트 중심과의 거리(항목 단위)가 바뀔 때만 리컴포지션.
        val dist by remember {
            derivedStateOf {
                val info = state.layoutInfo
                val center = (info.viewportStartOffset + info.viewportEndOffset) / 2f
                val item = info.visibleItemsInfo.firstOrNull { it.index == i }
                // A row 1.5 items below centre (offset 200, size 50, centre 150) gives
                // (200+25-150)/50 = 1.5. Rows above the centre give negative values. A row that is
                // not visible counts as pad items away.
                if (item != null) {
                    (item.offset + item.size / 2f - center) / item.size
                } else {
                    pad.toFloat()
                }
            }
        }
        // The cap keeps the ratio in the alpha formula at 1 or less.
        val itemDist = abs(dist).coerceAtMost(pad + 0.5f)
        val interactionSource = remember { MutableInteractionSource() }
        Box(
            modifier = Modifier
                .height(ITEM_H)
                .fillMaxWidth()
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                ) {
                    tapScope.launch {
                        // The callback runs only after the scroll animation has suspended to its
                        // end. If another scroll cancels the animation, it is not called. Reading
                        // cb.value here uses the latest callback.
                        state.animateScrollToItem(i)
                        cb.value(i % size)
                    }
                }
                .graphicsLayer {
                    // With pad 2, the centre row is fully opaque. A row 2.5 or more items away
                    // would reach 0, so it is clamped to 0.05.
                    alpha = (1f - (itemDist / (pad + 0.5f))).coerceIn(0.05f, 1f)
                    // Two items away, 1 - 2 × 0.09 = 0.82.
                    val s = 1f - itemDist * 0.09f
                    scaleX = s
                    scaleY = s
                    // The signed distance tilts rows above and below the centre in opposite
                    // directions, at 16° per item, capped at ±70°.
                    rotationX = (dist * 16f).coerceIn(-70f, 70f)
                },
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = items[i % size],
                fontSize = textSize,
                color = if (itemDist < 0.5f) accent else Ios.grey,
            )
        }
    }
}
