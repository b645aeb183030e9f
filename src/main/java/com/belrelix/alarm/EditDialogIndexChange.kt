package com.belrelix.alarm

import androidx.compose.runtime.MutableState

class EditDialogIndexChange(
    private val alarmState: MutableState<Alarm>
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        // The zero-based picker index becomes a one-based monthDay: index 0 stores 1.
        alarmState.setEditAlarm(editAlarm(alarmState).copy(monthDay = index + 1))
    }
}
