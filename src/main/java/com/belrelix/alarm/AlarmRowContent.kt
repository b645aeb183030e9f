/*
 * Draws one alarm as a Compose row: a text column on the left with the time, an optional lunar
 * badge, the label, a repeat description and, for enabled alarms, the next firing date, plus a
 * switch on the right. The lunar flag controls both the badge and whether the next date also shows
 * its lunar equivalent. Switch changes go through ToggleAlarm with the permission check, context,
 * view and scope.
 */
package com.belrelix.alarm

import android.content.Context
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope

@Composable
fun ColumnScope.AlarmRowContent(
    alarm: Alarm,
    lunar: Boolean,
    permOk: () -> Boolean,
    ctx: Context,
    view: View,
    scope: CoroutineScope,
) {
    Row(
        modifier = Modifier
            .padding(16.dp)
            .alpha(if (alarm.enabled) 1f else 0.45f),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight lets the text take all leftover width, so the switch sits at the row's end.
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(time12(alarm.hour, alarm.minute), fontSize = 36.sp)
                if (lunar) {
                    Text(
                        "음력날짜로 반복",
                        color = Ios.bg,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier
                            .padding(start = 8.dp)
                            .clip(RoundedCornerShape(6.dp))
                            .background(Ios.yellow)
                            .padding(horizontal = 6.dp, vertical = 2.dp),
                    )
                }
            }
            // Empty or whitespace-only labels add no line.
            if (alarm.label.isNotBlank()) Text(alarm.label)
            Text(
                describe(alarm),
                style = MaterialTheme.typography.bodySmall,
            )
            // The next trigger is only looked up for enabled alarms, and a null result drops the
            // line.
            if (alarm.enabled) {
                val next = alarm.nextTrigger()
                if (next != null) {
                    val nextStr = next.toLocalDate().format(FMT)
                    val timeStr = time12(next.hour, next.minute)
                    val lunarStr = if (lunar) {
                        val ld = KoreanLunar.fromSolar(next.toLocalDate())
                        // For example, leap month 4 day 15 gives " (음력 윤4.15)". If the conversion
                        // returns null, the suffix is empty and only the solar date shows.
                        if (ld != null) " (음력 ${if (ld.leap) "윤" else ""}${ld.month}.${ld.day})" else ""
                    } else ""
                    Text(
                        "다음: $nextStr $timeStr$lunarStr",
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
        Switch(
            checked = alarm.enabled,
            onCheckedChange = ToggleAlarm(permOk, ctx, view, scope, alarm),
        )
    }
}
