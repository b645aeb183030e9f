/*
 * If the permission check passes, opens the editor on a new alarm at the current time.
 */
package com.belrelix.alarm

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import java.time.LocalTime

internal class NewAlarmIfPermitted(
    private val permOk: () -> Boolean,
    private val alarms: State<List<Alarm>>,
    private val editing: MutableState<Alarm?>,
) : () -> Unit {
    override fun invoke() {
        if (permOk()) {
            val t = LocalTime.now()
            // The new id is the highest existing id plus one, so an empty list yields 1.
            val id = (readAlarms(alarms).maxOfOrNull { it.id } ?: 0) + 1
            writeEditing(editing, Alarm(id, t.hour, t.minute))
        }
    }
}
