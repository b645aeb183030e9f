/*
 * Stores each given value directly into the hour state, with no range check.
 */
package com.belrelix.alarm

import androidx.compose.runtime.MutableState

internal class HourSetterA(private val hour: MutableState<Int>) : (Int) -> Unit {
    override fun invoke(value: Int) {
        hour.value = value
    }
}
