/*
 * Combines the edited alarm with the separately held hour and minute into one copy and passes that
 * copy to onSave.
 */
package com.belrelix.alarm

import androidx.compose.runtime.MutableState

class EditDialogSaveAction(
    private val onSave: (Alarm) -> Unit,
    private val alarmState: MutableState<Alarm>,
    private val hourState: MutableState<Int>,
    private val minuteState: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        onSave(editAlarm(alarmState).copy(hour = editHour(hourState), minute = editMinute(minuteState)))
    }
}
