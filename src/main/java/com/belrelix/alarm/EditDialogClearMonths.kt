/*
 * Clears every month bit, leaving the edited alarm with months set to 0.
 */
package com.belrelix.alarm

import androidx.compose.runtime.MutableState

class EditDialogClearMonths(
    private val alarmState: MutableState<Alarm>
) : () -> Unit {
    override fun invoke() { alarmState.setEditAlarm(editAlarm(alarmState).copy(months = 0)) }
}
