/*
 * Stores each given value directly into the minute state, with no range check.
 */
package com.belrelix.alarm

import androidx.compose.runtime.MutableState

internal class MinuteSetterA(private val minute: MutableState<Int>) : (Int) -> Unit {
    override fun invoke(value: Int) {
        minute.value = value
    }
}
