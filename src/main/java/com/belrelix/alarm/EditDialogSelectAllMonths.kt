/*
 * Marks every month in the edited alarm's months mask, overriding any earlier clear or toggles.
 */
package com.belrelix.alarm

import androidx.compose.runtime.MutableState

class EditDialogSelectAllMonths(
    private val alarmState: MutableState<Alarm>
) : () -> Unit {
    // 4095 sets all twelve month bits
    override fun invoke() { alarmState.setEditAlarm(editAlarm(alarmState).copy(months = 4095)) }
}
