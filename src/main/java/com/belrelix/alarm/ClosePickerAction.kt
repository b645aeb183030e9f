/*
 * Runs the given action first, then sets the picker-open flag to false.
 */
package com.belrelix.alarm

import androidx.compose.runtime.MutableState

internal class ClosePickerAction(
    private val f: () -> Unit,
    private val pick: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        f()
        pick.value = false
    }
}
