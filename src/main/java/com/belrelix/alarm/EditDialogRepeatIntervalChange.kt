package com.belrelix.alarm

import androidx.compose.runtime.MutableState

class EditDialogRepeatIntervalChange(
    private val alarmState: MutableState<Alarm>
) : (Int) -> Unit {
    override fun invoke(i: Int) {
        alarmState.setEditAlarm(when(editAlarm(alarmState).type) {
            // The index is zero-based, so index 0 stores 1; INTERVAL sets days, other types set
            // years.
            RepeatType.INTERVAL -> editAlarm(alarmState).copy(intervalDays = i + 1)
            else -> editAlarm(alarmState).copy(intervalYears = i + 1)
        })
    }
}
