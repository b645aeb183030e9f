/*
 * Stores each given value directly into the second state, with no range check.
 */
package com.belrelix.alarm

import androidx.compose.runtime.MutableState

internal class SecondSetterA(private val second: MutableState<Int>) : (Int) -> Unit {
    override fun invoke(value: Int) {
        second.value = value
    }
}
