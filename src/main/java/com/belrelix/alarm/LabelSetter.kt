/*
 * Stores each given string, blank or not, directly into the label state.
 */
package com.belrelix.alarm

import androidx.compose.runtime.MutableState

internal class LabelSetter(private val label: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        label.value = value
    }
}
