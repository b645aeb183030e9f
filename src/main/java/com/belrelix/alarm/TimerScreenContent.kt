/*
 * Renders the timer screen body from state owned by the caller. A single read of the timer state
 * picks the view: null shows the setup list, anything else shows the running timer. The setup list
 * comes from timerListContent, which builds item content from TimerScreenListContent using the
 * same states and applies it to the list scope. The edit-mode flag is shared between the top-bar
 * toggle and the list, so both see each flip. The hour, minute, second, wheel-key, label and sound
 * states pass through here unchanged.
 */
package com.belrelix.alarm

import android.content.Context
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Body of the timer screen: a top bar with the close button and the
 * edit/done toggle, then either the setup list or the running timer.
 */
@Composable
fun TimerScreenContent(
    st: State<TimerState?>,
    onClose: () -> Unit,
    recents: State<List<Recent>>,
    editMode: MutableState<Boolean>,
    wheelKey: MutableState<Int>,
    h: MutableState<Int>,
    m: MutableState<Int>,
    s: MutableState<Int>,
    ctx: Context,
    view: View,
    label: MutableState<String>,
    sound: MutableState<String?>,
) {
    // The system-bar padding keeps the content clear of the status and navigation bars, and the
    // 16dp side inset applies to both the top bar and the body below it.
    Column(
        Modifier
            .fillMaxSize()
            .systemBarsPadding()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Reading st.value once gives one snapshot that decides both the toggle's visibility and
        // the setup-or-running branch, so the two cannot disagree within a single pass.
        val cur = st.value
        // Top bar: close button on the left, edit/done toggle on the right.
        Box(Modifier.fillMaxWidth().height(48.dp),
            contentAlignment = Alignment.TopStart) {
            // Clipping before the background and the click modifier makes the card colour and the
            // touch area follow the 40dp circle inside the 48dp bar.
            Box(
                Modifier.align(Alignment.CenterStart)
                    .size(40.dp).clip(CircleShape)
                    .background(Ios.card)
                    .clickable(onClick = onClose),
                contentAlignment = Alignment.Center,
            ) {
                Text("‹", color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Light)
            }
            // The toggle needs both conditions: it hides while a timer runs and when there are no
            // recent timers. The remembered click lambda reads editMode when it is tapped, so
            // keeping it across recompositions still flips the current value.
            if (cur == null && recents.value.isNotEmpty()) {
                // Edit/done toggle, only on the setup view when there are recents.
                Text(
                    if (editMode.value) "완료" else "편집",
                    modifier = Modifier.align(Alignment.CenterEnd)
                        .clip(RoundedCornerShape(50))
                        .background(Ios.card)
                        .clickable(onClick = remember { { editMode.value = !editMode.value } })
                        .padding(horizontal = 16.dp, vertical = 9.dp),
                    color = Color.White,
                    fontSize = 17.sp,
                    fontWeight = if (editMode.value) FontWeight.Bold else FontWeight.Medium,
                )
            }
        }
        // A null state means no timer is running, so the title and setup list are shown.
        if (cur == null) {
            // Large title.
            Text("타이머", color = Color.White, fontSize = 34.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(top = 4.dp))
            // fillMaxSize lets the list take all the height left under the title and scroll on its
            // own.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                content = {
                    timerListContent(
                        wheelKey, h, m, s, ctx, view, label, sound, recents, editMode,
                    )
                },
            )
        } else {
            // Running receives the non-null snapshot taken above.
            Running(cur)
        }
    }
}

// Items of the timer setup list: the wheel card and the recent timers.
internal fun LazyListScope.timerListContent(
    wheelKey: MutableState<Int>,
    h: MutableState<Int>,
    m: MutableState<Int>,
    s: MutableState<Int>,
    ctx: Context,
    view: View,
    label: MutableState<String>,
    sound: MutableState<String?>,
    recents: State<List<Recent>>,
    editMode: MutableState<Boolean>,
) {
    // The wheel card, one row per recent timer and the banner.
    TimerScreenListContent(wheelKey, h, m, s, ctx, view, label, sound, recents, editMode)(this)
}
