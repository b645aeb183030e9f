/*
 * Toggles bit dayIndex of the edited alarm's days mask, so dayIndex 2 flips the value 4 on or off.
 */
package com.belrelix.alarm

import androidx.compose.runtime.MutableState

class EditDialogDayToggle(
    private val dayIndex: Int,
    private val alarmState: MutableState<Alarm>
) : () -> Unit {
    override fun invoke() {
        alarmState.setEditAlarm(editAlarm(alarmState).copy(
            days = editAlarm(alarmState).days xor (1 shl dayIndex)
        ))
    }
}
