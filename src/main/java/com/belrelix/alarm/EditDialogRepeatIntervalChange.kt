package com.belrelix.alarm

import androidx.compose.runtime.MutableState

class EditDialogRepeatIntervalChange(
    private val alarmState: MutableState<Alarm>
) : (Int) -> Unit {
    override fun invoke(i: Int) {
        alarmState.setEditAlarm(when(editAlarm(alarmState).type) {
            // The index is zero-based, so index 0 stores 1; INTERVAL sets minutes, other types set
            // hours.
            RepeatType.INTERVAL -> editAlarm(alarmState).copy(intervalMinutes = i + 1)
            else -> editAlarm(alarmState).copy(intervalHours = i + 1)
        })
    }
}
