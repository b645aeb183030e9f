/*
 * Builds each cell from its center offset, recomputed through a remembered derived state as the
 * list's layout changes, and hands the capped distance to HWheelPickerItemScale for alpha and
 * scale inside a graphics layer.
 */
package com.belrelix.alarm

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.abs

/** One cell of the horizontal wheel: fades, shrinks and greys out with its distance
 *  from the viewport center. */
internal class HWheelPickerItem(
    private val itemW: Float,
    private val state: LazyListState,
    private val labels: List<String>,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val center by remember {
            derivedStateOf(
                HWheelPickerCenterOffset(
                    state,
                    index
                )
            )
        }
        // Capping at 3 keeps alpha and scale bounded; an offset of -4.5 gives distance 3 and scale
        // 0.55.
        val dist = abs(center).coerceAtMost(3f)
        // Keyed on dist, so a new layer block is built only when the distance changes.
        val scale = remember(dist) { HWheelPickerItemScale(dist) }
        Box(
            Modifier
                .width(itemW.dp)
                .fillMaxHeight()
                .graphicsLayer(scale),
            contentAlignment = Alignment.Center,
        ) {
            // Only a cell within half a width of the center is drawn white.
            Text(labels[index], color = if (dist < 0.5f) Ios.white else Ios.grey, fontSize = 22.sp)
        }
    }
}
