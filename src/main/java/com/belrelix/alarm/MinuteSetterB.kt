/*
 * Writes whatever value it receives straight into the minute state, without checking it.
 */
package com.belrelix.alarm

import androidx.compose.runtime.MutableState

internal class MinuteSetterB(private val minute: MutableState<Int>) : (Int) -> Unit {
    override fun invoke(value: Int) {
        minute.value = value
    }
}
