/*
 * Changes only the edited alarm's repeat type; all other fields, including months and days, keep
 * their values.
 */
package com.belrelix.alarm

import androidx.compose.runtime.MutableState

class EditDialogRepeatSelect(
    private val repeatType: RepeatType,
    private val alarmState: MutableState<Alarm>
) : () -> Unit {
    override fun invoke() {
        alarmState.setEditAlarm(editAlarm(alarmState).copy(type = repeatType))
    }
}
