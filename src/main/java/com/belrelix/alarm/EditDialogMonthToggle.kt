/*
 * Toggles a month in the edited alarm's months mask; month 3 xors in 4, and repeating the call
 * restores it.
 */
package com.belrelix.alarm

import androidx.compose.runtime.MutableState

class EditDialogMonthToggle(
    private val month: Int,
    private val alarmState: MutableState<Alarm>
) : () -> Unit {
    override fun invoke() {
        // Month 1..12 maps to bit 0..11
        alarmState.setEditAlarm(editAlarm(alarmState).copy(
            months = editAlarm(alarmState).months xor (1 shl (month - 1))
        ))
    }
}
