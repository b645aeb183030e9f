package com.belrelix.alarm

import androidx.compose.runtime.MutableState

// Close any open card first; otherwise open the editor.
internal class OpenOrEdit(
    private val a: Alarm,
    private val openId: MutableState<Int?>,
    private val editing: MutableState<Alarm?>,
) : () -> Unit {
    override fun invoke() {
        // A tap while any card is open only closes it; a second tap edits.
        if (readOpenId(openId) != null) writeOpenId(openId, null)
        else writeEditing(editing, a)
    }
}
