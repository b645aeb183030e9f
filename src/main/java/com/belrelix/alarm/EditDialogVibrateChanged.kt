/*
 * Switch handler that copies the new vibrate flag into the edited alarm state.
 */
package com.belrelix.alarm

import androidx.compose.runtime.MutableState

class EditDialogVibrateChanged(
    private val alarmState: MutableState<Alarm>
) : (Boolean) -> Unit {
    override fun invoke(on: Boolean) { alarmState.setEditAlarm(editAlarm(alarmState).copy(vibrate = on)) }
}
