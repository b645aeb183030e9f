/*
 * Shows a full-width dialog for editing one alarm, keeping the edited alarm, the hour and the
 * minute in three separate Compose states. The small reader and writer helpers wrap these states
 * for the handler classes, and each section replaces the alarm state with a copy instead of
 * mutating it. The ringtone picker writes its chosen URI into the alarm state the same way. Hour
 * and minute stay apart from the alarm and are handed with it to EditDialogSaveAction, while 취소 or
 * a tap outside leaves onSave uncalled, so the edits are dropped.
 */
package com.belrelix.alarm

import android.net.Uri
import android.media.RingtoneManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

// 편집 중 상태 읽기/쓰기.
internal fun editAlarm(alarmState: MutableState<Alarm>): Alarm = alarmState.value
internal fun MutableState<Alarm>.setEditAlarm(alarm: Alarm) { value = alarm }
internal fun editDialogAlarm(a: MutableState<Alarm>): Alarm = a.value
internal fun editHour(hourState: MutableState<Int>): Int = hourState.value
internal fun editMinute(minuteState: MutableState<Int>): Int = minuteState.value
internal fun MutableState<Int>.setEditHour(h: Int) { value = h }
internal fun MutableState<Int>.setEditMinute(m: Int) { value = m }
internal fun isLabelFocused(labelFocused: MutableState<Boolean>): Boolean = labelFocused.value

/** 알람 편집 창: 시간 휠, 레이블·진동·사운드, 반복. 저장은 onSave(고친 알람), 취소는 버린다. */
@Composable
fun EditDialog(initial: Alarm, onDismiss: () -> Unit, onSave: (Alarm) -> Unit) {
    val ctx = LocalContext.current
    val focus = LocalFocusManager.current
    val keyboard = LocalSoftwareKeyboardController.current
    // Keyed on initial, so a different initial alarm from the caller throws away any edits in
    // progress and starts from the new one.
    val a = remember(initial) { mutableStateOf(initial) }
    val hour = remember(initial) { mutableStateOf(initial.hour) }
    val minute = remember(initial) { mutableStateOf(initial.minute) }
    // Not keyed on initial, so the label focus flag survives a change of alarm.
    val labelFocused = remember { mutableStateOf(false) }
    // 벨소리 선택창에서 고른 URI 가 사운드가 된다. 취소하면 그대로.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { r ->
        r.data?.getParcelableExtra<Uri>(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
            ?.let { a.setEditAlarm(editAlarm(a).copy(ringtone = it.toString())) }
    }
    // usePlatformDefaultWidth = false lets the surface span the screen width, less its 12 dp
    // padding.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(Modifier.fillMaxWidth().padding(12.dp), shape = RoundedCornerShape(20.dp), color = Ios.bg) {
            Column(
                Modifier.pointerInput(Unit) { editDialogPointerInput(focus, keyboard) }
                    .verticalScroll(rememberScrollState()).padding(16.dp)
            ) {
                TimeWheel(editHour(hour), editMinute(minute), EditDialogTimeChange(hour, minute))
                // The first lambda clears focus and hides the soft keyboard; keyboard can be null,
                // in which case only focus is cleared.
                EditDialogSectionContent({ focus.clearFocus(); keyboard?.hide() }, a, labelFocused, picker, ctx)
                EditSection(editAlarm(a), EditDialogAlarmSet(a))
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                    TextButton(onClick = onDismiss) { Text("취소", color = Ios.grey) }
                    TextButton(onClick = EditDialogSaveAction(onSave, a, hour, minute)) { Text("저장", color = Ios.orange) }
                }
            }
        }
    }
}
