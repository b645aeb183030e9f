/*
 * Flips the edit-mode flag each time it is invoked.
 */
package com.belrelix.alarm

import androidx.compose.runtime.MutableState

internal class ToggleEditMode(private val editMode: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        editMode.value = !editMode.value
    }
}
