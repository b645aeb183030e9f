package com.belrelix.alarm

import androidx.compose.runtime.MutableState

class EditDialogLabelChanged(
    private val alarmState: MutableState<Alarm>
) : (String) -> Unit {
    /**
     * Each keystroke replaces the edited alarm's label.
     */
    override fun invoke(label: String) { alarmState.setEditAlarm(editAlarm(alarmState).copy(label = label)) }
}
