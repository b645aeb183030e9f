/*
 * Stores each given Boolean directly into the open state it was built with.
 */
package com.belrelix.alarm

import androidx.compose.runtime.MutableState

internal class RecentOpenSetter(private val open: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        open.value = value
    }
}
