/*
 * Wraps a card so that a horizontal drag reports open or closed through onOpen, while the caller
 * owns the open flag. When open, the content slides 88 dp left with an animation and uncovers a
 * red 80 dp 삭제 box at the right edge that calls onDelete.
 */
package com.belrelix.alarm

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp

/** 왼쪽으로 밀면 onOpen(true) 로 열려 삭제 버튼이 보이고, 오른쪽으로 밀면 onOpen(false). */
@Composable
fun SwipeToDelete(open: Boolean, onOpen: (Boolean) -> Unit, onDelete: () -> Unit, content: @Composable () -> Unit) {
    val shift by animateDpAsState(if (open) (-88).dp else 0.dp, label = "swipe")
    // pointerInput(Unit) never restarts, so the latest onOpen is read through this state rather
    // than the lambda from the first composition.
    val report by rememberUpdatedState(onOpen)
    Box {
        if (open) Box(
            Modifier.matchParentSize(), contentAlignment = Alignment.CenterEnd
        ) {
            Box(
                Modifier.width(80.dp).fillMaxHeight().background(Color(0xFFFF3B30)).clickable(onClick = onDelete),
                contentAlignment = Alignment.Center
            ) { Text("삭제", color = Color.White) }
        }
        Box(Modifier.offset(x = shift).pointerInput(Unit) {
            // 60 px 넘게 끌어야 바뀐다. 왼쪽(음수)이 열기.
            var dx = 0f
            // Each drag starts from zero and only its net distance counts; e.g. -40 then +10
            // totals -30, which changes nothing.
            detectHorizontalDragGestures(
                onDragStart = { dx = 0f },
                onDragEnd = { if (dx < -60) report(true) else if (dx > 60) report(false) },
            ) { _, d -> dx += d }
        }) { content() }
    }
}
