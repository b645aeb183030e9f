/*
 * Same behavior as EditDialogAlarmSet: each received alarm goes to alarmState's setEditAlarm.
 */
package com.belrelix.alarm

import androidx.compose.runtime.MutableState

class EditDialogAlarmUpdate(
    private val alarmState: MutableState<Alarm>
) : (Alarm) -> Unit {
    override fun invoke(alarm: Alarm) { alarmState.setEditAlarm(alarm) }
}
