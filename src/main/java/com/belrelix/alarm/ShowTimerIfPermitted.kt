/*
 * Shows the timer by setting its flag, but only when the permission check passes.
 */
package com.belrelix.alarm

import androidx.compose.runtime.MutableState

internal class ShowTimerIfPermitted(
    private val permOk: () -> Boolean,
    private val showTimer: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        if (permOk()) writeShowTimer(showTimer, true)
    }
}
