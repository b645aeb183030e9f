/*
 * Small Compose controls for the alarm editor: a rounded chip whose colours flip when selected, a
 * pair of chips choosing solar or lunar mode, and a start-date row that opens a Material date
 * picker. The date row keeps its open flag locally and reports the picked day only as an epoch day
 * through onPick, leaving storage to the caller.
 */
package com.belrelix.alarm

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.LocalDate

/** 둥근 선택 칩: 선택되면 주황 바탕. */
@Composable
fun IosChip(selected: Boolean, label: String, onClick: () -> Unit) {
    // Modifier order matters here: the outer 3 dp padding sits outside the clip, so only the inner
    // area is coloured and clickable.
    Text(
        label, color = if (selected) Ios.bg else Ios.white, fontSize = 15.sp, maxLines = 1,
        modifier = Modifier.padding(3.dp).clip(RoundedCornerShape(16.dp))
            .background(if (selected) Ios.orange else Ios.bar)
            .clickable(onClick = onClick).padding(horizontal = 14.dp, vertical = 6.dp)
    )
}

/** 양력/음력 토글: 음력이면 onChange(true). */
@Composable
fun LunarToggle(a: Alarm, onChange: (Boolean) -> Unit) {
    Row(Modifier.padding(top = 8.dp)) {
        IosChip(!a.lunarMode, "양력") { onChange(false) }
        IosChip(a.lunarMode, "음력") { onChange(true) }
    }
}

/** 시작일 줄. 누르면 날짜 선택창, 확인하면 onPick(epochDay). */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StartDate(a: Alarm, onPick: (Long) -> Unit) {
    var open by remember { mutableStateOf(false) }
    Row(Modifier.fillMaxWidth().clickable { open = true }.padding(vertical = 8.dp)) {
        Text("시작일", color = Ios.white, modifier = Modifier.weight(1f))
        Text("${LocalDate.ofEpochDay(a.startEpochDay).format(FMT)} ›", color = Ios.grey)
    }
    if (open) {
        // The picker works in UTC milliseconds, so epoch day times 86,400,000 lands on that date's
        // midnight; e.g. day 1 gives 86,400,000.
        val st = rememberDatePickerState(initialSelectedDateMillis = a.startEpochDay * 86_400_000L)
        // One close lambda serves dismissal and 취소 and is also handed to DatePickConfirmAction.
        val close = { open = false }
        DatePickerDialog(
            onDismissRequest = close,
            confirmButton = { TextButton(onClick = DatePickConfirmAction(st, close) { onPick(it.toEpochDay()) }) { Text("확인") } },
            dismissButton = { TextButton(onClick = close) { Text("취소") } },
        ) { DatePicker(st) }
    }
}
