/*
 * Draws the repeat-schedule and detail sections of the alarm edit dialog. EditSection takes an
 * Alarm and never changes it: each tap builds a modified copy and passes it to onAlarmChange, so
 * the caller owns the state and recomposes with the new value. A chip row picks the RepeatType,
 * and a when block below it shows only that type's inputs: weekday and month bitmasks, wheel
 * pickers whose index is the stored value minus one, or a range calendar. EditDialogSectionContent
 * works on a shared MutableState<Alarm> through helper callbacks and adds the label, vibration and
 * sound rows, with the sound row handing off to an activity result launcher.
 */
package com.belrelix.alarm

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction

/**
 * EditDialog의 반복 유형 선택 칩과 유형별 입력 영역.
 * 표시만 하고, 변경은 onAlarmChange로 알린다.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ColumnScope.EditSection(
    a: Alarm,
    onAlarmChange: (Alarm) -> Unit,
) {
    // 반복 유형 선택 칩
    val chipList = listOf(
        RepeatType.ONCE to "한 번",
        RepeatType.WEEKLY to "요일",
        RepeatType.INTERVAL to "일",
        RepeatType.MONTHLY to "월",
        RepeatType.YEARLY to "년",
        RepeatType.RANGE to "기간",
    )
    val chipListState = rememberLazyListState()
    // 반복 유형이 바뀔 때마다(선택/외부 변경) 선택된 칩 위치로 스크롤
    val selIdx = chipList.indexOfFirst { it.first == a.type }.coerceAtLeast(0)
    // indexOfFirst returns -1 when a.type has no chip, which is the case for LUNAR, and
    // coerceAtLeast turns that into 0 so the scroll target stays valid. Keying the effect on
    // selIdx restarts the scroll only when the selected position changes.
    LaunchedEffect(selIdx) { animateChipScroll(chipListState, selIdx) }
    LazyRow(
        modifier = Modifier.fillMaxWidth().height(44.dp),
        state = chipListState,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Items are keyed by the enum name, which keeps each chip's identity stable across
        // recompositions.
        items(chipList, key = { it.first.name }) { (t, label) ->
            IosChip(
                selected = a.type == t,
                label = label,
            ) { onAlarmChange(a.copy(type = t)) }
        }
    }

    when (a.type) {
        RepeatType.ONCE -> {} // 추가 입력 없음
        RepeatType.WEEKLY -> Row(Modifier.fillMaxWidth().padding(top = 4.dp)) {
            // a.days is a bitmask in which bit i belongs to the i-th entry of DAY_NAMES, and a tap
            // flips only that bit with xor. For example, days = 0b101 tapped at i = 1 becomes
            // 0b111.
            DAY_NAMES.forEachIndexed { i, d ->
                val sel = a.days and (1 shl i) != 0
                Box(
                    Modifier
                        .weight(1f).padding(2.dp)
                        .aspectRatio(1f)
                        .clip(CircleShape)
                        .background(if (sel) Ios.orange else Ios.bar)
                        .clickable { onAlarmChange(a.copy(days = a.days xor (1 shl i))) },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        d, color = if (sel) Ios.white else when (i) {
                            // Unselected days at index 6 and 5 get their own text colours, and all
                            // other days fall back to white.
                            6 -> Color(0xFFFF453A)
                            5 -> Color(0xFF64D2FF)
                            else -> Ios.white
                        }, fontSize = 15.sp, softWrap = false, maxLines = 1
                    )
                }
            }
        }
        RepeatType.INTERVAL -> {
            // 1~365
            val items = (1..365).map { "${it}일" }
            Text("간격", color = Ios.grey, modifier = Modifier.padding(top = 8.dp))
            // The picker index is intervalDays - 1, so picking index 6 stores an interval of 7.
            // The list holds 365 entries, covering intervals 1 to 365.
            HWheelPicker(items, a.intervalDays - 1) { onAlarmChange(a.copy(intervalDays = it + 1)) }
            StartDate(a) { onAlarmChange(a.copy(startEpochDay = it)) }
        }
        // LUNAR has no chip of its own but shares the YEARLY layout here, with a year interval of
        // 1 to 10 stored as the index plus one.
        RepeatType.YEARLY, RepeatType.LUNAR -> {
            val items = (1..10).map { "${it}년" }            // 1~10
            Text("간격", color = Ios.grey, modifier = Modifier.padding(top = 8.dp))
            HWheelPicker(items, a.intervalYears - 1) { onAlarmChange(a.copy(intervalYears = it + 1)) }
            StartDate(a) { onAlarmChange(a.copy(startEpochDay = it)) }
        }
        RepeatType.MONTHLY -> {
            FlowRow(maxItemsInEachRow = 6) {
                for (m in 1..12) {
                    // Month m is stored in bit m - 1, so March (m = 3) uses 1 shl 2 = 4. Tapping
                    // toggles that bit with xor.
                    val sel = a.months and (1 shl (m - 1)) != 0
                    IosChip(sel, "${m}월") { onAlarmChange(a.copy(months = a.months xor (1 shl (m - 1)))) }
                }
            }
            // 전체/해제
            Row {
                // 0xFFF sets the low twelve bits, which selects every month. "해제" clears the mask
                // to 0.
                IosChip(false, "전체") { onAlarmChange(a.copy(months = 0xFFF)) }
                IosChip(false, "해제") { onAlarmChange(a.copy(months = 0)) }
            }
            // 일자 모드: 양력/음력 토글
            LunarToggle(a) { onAlarmChange(a.copy(lunarMode = it)) }
            Text(
                if (a.lunarMode) "음력 날짜를 선택하세요 (없는 날은 그 달 말일, 윤달도 포함)"
                else "날짜 (없는 날은 그 달 말일)",
                color = if (a.lunarMode) Ios.yellow else Ios.grey,
                modifier = Modifier.padding(top = 8.dp)
            )
            Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                if (a.lunarMode) {
                    // 음력 일자는 1~30 (그보다 큰 값은 30으로 맞춤)
                    val items = (1..30).map { "음력 ${it}일" }
                    // The lunar list has only 30 entries, so a stored monthDay of 31 is shown at
                    // index 29. The stored value becomes 30 only once the user picks a day.
                    WheelPicker(
                        items, a.monthDay.coerceAtMost(30) - 1, { onAlarmChange(a.copy(monthDay = it + 1)) },
                        Modifier.width(130.dp), accent = Ios.yellow
                    )
                } else {
                    // The solar picker covers days 1 to 31, and the stored value is the index plus
                    // one.
                    WheelPicker((1..31).map { "${it}일" }, a.monthDay - 1, { onAlarmChange(a.copy(monthDay = it + 1)) }, Modifier.width(100.dp))
                }
            }
        }
        RepeatType.RANGE -> {
            // maxOf guards against an end before the start. With start 100 and end 104 the count
            // is 5, while with end 98 it is 1 instead of a negative number.
            val count = maxOf(a.startEpochDay, a.endEpochDay) - a.startEpochDay + 1
            Text(
                "${rangeText(a.startEpochDay, a.endEpochDay)} (${count}일)",
                color = Ios.orange, fontSize = 16.sp, fontWeight = FontWeight.SemiBold,
                modifier = Modifier.padding(top = 8.dp, bottom = 4.dp)
            )
            // Both ends of the range are written in a single copy, so the start and end always
            // change together.
            RangeCalendar(a.startEpochDay, a.endEpochDay) { s, e -> onAlarmChange(a.copy(startEpochDay = s, endEpochDay = e)) }
        }
    }
}

/**
 * Shows the label field, vibration switch and sound row. Each reads the current Alarm through
 * editDialogAlarm(a), and the edits are routed to the state through the EditDialog* callbacks.
 */
@Composable
internal fun ColumnScope.EditDialogSectionContent(
    commitLabel: () -> Unit,
    a: MutableState<Alarm>,
    labelFocused: MutableState<Boolean>,
    picker: ManagedActivityResultLauncher<Intent, ActivityResult>,
    ctx: Context,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The field is single-line, with no decoration around the inner text. Pressing the IME
        // Done action runs commitLabel through EditDialogLabelDone.
        BasicTextField(
            value = editDialogAlarm(a).label,
            onValueChange = EditDialogLabelChanged(a),
            modifier = Modifier.weight(1f).padding(vertical = 6.dp).onFocusChanged(EditDialogFocusChanged(labelFocused)),
            textStyle = TextStyle(color = Ios.white, fontSize = 16.sp),
            cursorBrush = SolidColor(Ios.orange),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = EditDialogLabelDone(commitLabel)),
            singleLine = true,
            decorationBox = { innerTextField -> innerTextField() },
        )
        // Confirm button is only shown while the label field has focus
        if (isLabelFocused(labelFocused)) {
            // The button calls the same commitLabel as the keyboard's Done action, so both ways of
            // confirming behave the same.
            Box(modifier = Modifier.clip(RoundedCornerShape(14.dp)).background(Ios.orange).clickable(onClick = commitLabel).padding(horizontal = 14.dp, vertical = 6.dp), contentAlignment = Alignment.TopStart) {
                Text(text = "확인", color = Ios.white, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            }
        }
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(text = "진동", modifier = Modifier.weight(1f), color = Ios.white)
        // The switch shows the current vibrate flag and passes each toggle to the callback built
        // from the shared state.
        Switch(checked = editDialogAlarm(a).vibrate, onCheckedChange = EditDialogVibrateChanged(a), colors = SwitchDefaults.colors(checkedTrackColor = Ios.orange))
    }
    // The whole row is clickable and launches the picker through RingtonePickerAction. The current
    // ringtone is read at composition time, so the action is rebuilt whenever the alarm changes.
    Row(modifier = Modifier.fillMaxWidth().clickable(onClick = RingtonePickerAction(picker, editDialogAlarm(a).ringtone)).padding(vertical = 8.dp), verticalAlignment = Alignment.Top) {
        Text(text = "사운드", modifier = Modifier.weight(1f), color = Ios.white)
        val ringtone = editDialogAlarm(a).ringtone
        // A null ringtone shows "기본". A URI that RingtoneManager cannot resolve, or that has no
        // title, also falls back to "기본". The lookup runs on every recomposition of this row.
        val title = if (ringtone != null) RingtoneManager.getRingtone(ctx, Uri.parse(ringtone))?.getTitle(ctx) ?: "기본" else "기본"
        Text(text = "$title ›", color = Ios.grey)
    }
}
