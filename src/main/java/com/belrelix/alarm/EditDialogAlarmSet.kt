/*
 * Function object that hands each alarm it receives to alarmState's setEditAlarm.
 */
package com.belrelix.alarm

import androidx.compose.runtime.MutableState

class EditDialogAlarmSet(
    private val alarmState: MutableState<Alarm>
) : (Alarm) -> Unit {
    override fun invoke(alarm: Alarm) { alarmState.setEditAlarm(alarm) }
}
