/*
 * Renders the top item of a lazy timer list. Three wheel pickers write hours, minutes and seconds
 * into states the caller owns, and the total of those three values decides whether the start
 * button is enabled. Every wheel turn or label/sound edit recomposes this item and recomputes that
 * total. The recents heading and divider are shown only when the recents list has entries.
 */
package com.belrelix.alarm

import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable internal fun LazyItemScope.TimerScreenItem(
    // Top item of the timer list: time wheels, start/cancel buttons, label/sound card and recents header
    wheelKey: MutableState<Int>, h: MutableState<Int>, m: MutableState<Int>, s: MutableState<Int>,
    ctx: Context, view: View,
    label: MutableState<String>, sound: MutableState<String?>, recents: State<List<Recent>>,
) {
    // Changing wheelKey recreates the wheels
    key(wheelKey.value) {
        // WheelBar is placed before the Row in the Box, so the picker row is drawn on top of it.
        Box(Modifier.fillMaxWidth().padding(top = 40.dp, bottom = 40.dp), contentAlignment = Alignment.Center) {
            WheelBar(Modifier.padding(horizontal = 24.dp), Color(0xFF242426))
            Row(Modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                // Hours 0-23 with label "시간"
                WheelPicker((0..23).map { it.toString() }, h.value, { h.value = it }, Modifier.width(50.dp), haptic = false, textSize = 22.sp)
                Text("시간", Modifier.width(52.dp), color = Color.White, fontSize = 19.sp, fontWeight = FontWeight.Medium)
                // Minutes 0-59 with label "분"
                WheelPicker((0..59).map { it.toString() }, m.value, { m.value = it }, Modifier.width(50.dp), loop = true, haptic = false, textSize = 22.sp)
                Text("분", Modifier.width(52.dp), color = Color.White, fontSize = 19.sp, fontWeight = FontWeight.Medium)
                // Seconds 0-59 with label "초"
                WheelPicker((0..59).map { it.toString() }, s.value, { s.value = it }, Modifier.width(50.dp), loop = true, haptic = false, textSize = 22.sp)
                Text("초", Modifier.width(30.dp), color = Color.White, fontSize = 19.sp, fontWeight = FontWeight.Medium)
            }
        }
    }
    // The Long literals make the sum Long, e.g. 1 h 2 m 3 s gives 3600 + 120 + 3 = 3723, and the
    // largest value is 23*3600 + 59*60 + 59 = 86399.
    val totalSec = h.value * 3600L + m.value * 60L + s.value
    // The left button is always disabled with a no-op handler. Start is enabled only when the
    // total is above zero, so 0:00:00 disables it, and the action receives the total from this
    // composition.
    ButtonsRow(left = "✕", leftEnabled = false, onLeft = {}, right = "▶", rightColor = Green, rightBg = GreenBg, rightEnabled = totalSec > 0L, onRight = StartTimerAction(ctx, view, totalSec, label, sound))
    LabelSoundCard(label.value, { label.value = it }, sound.value, { sound.value = it })
    // Reading recents.value here means a change to the list recomposes this item.
    if (recents.value.isNotEmpty()) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text("최근 항목", Modifier.padding(start = 12.dp, top = 32.dp, bottom = 12.dp), color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
            HorizontalDivider(thickness = 0.5.dp, color = Color(0xFF38383A))
        }
    }
}
