/*
 * Callable that stores 2 into the permission screen state.
 */
package com.belrelix.alarm

import androidx.compose.runtime.MutableState

internal class OpenPermScreen(
    private val permScreen: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        writePermScreen(permScreen, 2)
    }
}
