/*
 * Draws a month grid for choosing a date range held as epoch days, while the caller owns start and
 * end and gets each new pair through onChange. Local state keeps only the shown month and whether
 * the next tap sets the end. A first tap makes a one-day range, and a second tap either extends it
 * or, if earlier, restarts it. The month changes through the arrow texts or a horizontal swipe.
 */
package com.belrelix.alarm

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.LocalDate
import java.time.YearMonth

@Composable
fun RangeCalendar(start: Long, end: Long, onChange: (Long,Long)->Unit) {
    // Seeded from start on first composition only; remember has no key, so later start changes
    // don't move the shown month.
    var ym by remember { mutableStateOf(YearMonth.from(LocalDate.ofEpochDay(start))) }
    var pickEnd by remember { mutableStateOf(false) }  // false면 다음 탭이 새 시작일
    val ctx = LocalContext.current; val view = LocalView.current
    val today = LocalDate.now().toEpochDay()
    // e is clamped to at least start, so an end before start draws as a one-day range.
    val s = start; val e = maxOf(start,end)

    Column(Modifier.fillMaxWidth().padding(top=4.dp)
        .pointerInput(Unit){ var dx=0f
            // dx sums drag deltas over one gesture; past -60 moves a month forward, past 60 one
            // back, and smaller drags do nothing.
            detectHorizontalDragGestures(onDragStart={dx=0f}, onDragEnd={ if(dx<-60)ym=ym.plusMonths(1) else if(dx>60)ym=ym.minusMonths(1) }, onHorizontalDrag={_,d->dx+=d}) }) {

        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("${ym.year}년 ${ym.monthValue}월", color = Ios.white, fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
            Text("‹", color = Ios.orange, fontSize = 28.sp,
                modifier = Modifier.clickable { ym = ym.minusMonths(1); Tick.play(ctx,view) }.padding(horizontal = 14.dp))
            Text("›", color = Ios.orange, fontSize = 28.sp,
                modifier = Modifier.clickable { ym = ym.plusMonths(1); Tick.play(ctx,view) }.padding(horizontal = 14.dp))
        }

        Row(verticalAlignment = Alignment.Top) {
            listOf("일","월","화","수","목","금","토").forEach {
                Text(it, color = Ios.grey, fontSize = 12.sp, textAlign = TextAlign.Center,
                    modifier = Modifier.weight(1f).padding(vertical = 4.dp))
            }
        }

        // DayOfWeek runs 1 for Monday to 7 for Sunday, so % 7 puts Sunday at 0 to match the
        // Sunday-first header; a month starting on Wednesday gets 3 blank cells.
        val first = ym.atDay(1); val lead = first.dayOfWeek.value % 7
        val n = ym.lengthOfMonth()
        // Holds lead nulls then one epoch day per date, so its size is lead + n.
        val cells = List<Long?>(lead){ null } + (1..n).map { ym.atDay(it).toEpochDay() }

        cells.chunked(7).forEach { week ->
            Row(verticalAlignment = Alignment.Top) {
                for (i in 0 until 7) {
                    // The last chunk can hold fewer than 7 cells; getOrNull turns the gaps into
                    // empty boxes so the columns stay aligned.
                    val d = week.getOrNull(i)
                    Box(Modifier.weight(1f).height(42.dp), Alignment.Center) {
                        if (d != null) {
                            // The band shows only for ranges longer than one day; the 20dp inset
                            // on the start and end days keeps it from reaching past the circle
                            // toward the outer side.
                            val inRange = d in s..e && s != e
                            val isEdge = d == s || d == e
                            if (inRange) {
                                Box(Modifier.fillMaxWidth().height(36.dp)
                                    .padding(start = if (d==s) 20.dp else 0.dp, end = if (d==e) 20.dp else 0.dp)
                                    .background(Ios.orange.copy(alpha = 0.28f)))
                            }
                            Box(Modifier.size(36.dp).clip(CircleShape)
                                .background(if (isEdge) Ios.orange else Color.Transparent)
                                .clickable {
                                    Tick.play(ctx, view)
                                    // With s at 10, tapping 5 while picking the end gives (5,5)
                                    // and stays in end mode; tapping 12 then gives (5,12) and
                                    // returns to start mode, since s is the start passed back in.
                                    if (!pickEnd) { onChange(d, d); pickEnd = true }
                                    else {
                                        if (d < s) { onChange(d, d) } else { onChange(s, d); pickEnd = false }
                                    }
                                }, Alignment.Center) {
                                val dayNum = LocalDate.ofEpochDay(d).dayOfMonth
                                Text("$dayNum", color = when {
                                    // Edge days take white on the filled circle first, then today
                                    // is orange and past days are grey.
                                    isEdge -> Color.White; d == today -> Ios.orange; d < today -> Ios.grey; else -> Ios.white
                                }, fontSize = 16.sp, fontWeight = if (isEdge || d == today) FontWeight.SemiBold else FontWeight.Normal)
                            }
                        }
                    }
                }
            }
        }
        // The hint follows pickEnd, naming which end the next tap will set.
        Text(if (!pickEnd) "시작 날짜를 선택하세요" else "끝나는 날짜를 선택하세요", color = Ios.grey, fontSize = 12.sp,
            modifier = Modifier.padding(top = 4.dp))
    }
}
