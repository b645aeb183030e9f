/*
 * Stores a picked time in separate hour and minute states, which EditDialogSaveAction later folds
 * into the alarm.
 */
package com.belrelix.alarm

import androidx.compose.runtime.MutableState

class EditDialogTimeChange(
    private val hourState: MutableState<Int>,
    private val minuteState: MutableState<Int>
) : (Int, Int) -> Unit {
    override fun invoke(h: Int, m: Int) {
        hourState.setEditHour(h)
        minuteState.setEditMinute(m)
    }
}
