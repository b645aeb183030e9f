/*
 * Writes whatever value it receives straight into the hour state, without checking it.
 */
package com.belrelix.alarm

import androidx.compose.runtime.MutableState

internal class HourSetterB(private val hour: MutableState<Int>) : (Int) -> Unit {
    override fun invoke(value: Int) {
        hour.value = value
    }
}
