/*
 * Writes whatever value it receives straight into the second state, without checking it.
 */
package com.belrelix.alarm

import androidx.compose.runtime.MutableState

internal class SecondSetterB(private val second: MutableState<Int>) : (Int) -> Unit {
    override fun invoke(value: Int) {
        second.value = value
    }
}
