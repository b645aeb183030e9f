/*
 * Stores a chosen range as startEpochDay and endEpochDay on the edited alarm, replacing both in
 * one copy.
 */
package com.belrelix.alarm

import androidx.compose.runtime.MutableState

class EditDialogRangeChange(
    private val alarmState: MutableState<Alarm>
) : (Long, Long) -> Unit {
    override fun invoke(s: Long, e: Long) {
        alarmState.setEditAlarm(editAlarm(alarmState).copy(startEpochDay = s, endEpochDay = e))
    }
}
