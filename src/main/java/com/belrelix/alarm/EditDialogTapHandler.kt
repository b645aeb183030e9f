/*
 * Tap callback that ignores the tap position, clears focus and hides the software keyboard when a
 * keyboard controller exists.
 */
package com.belrelix.alarm

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.SoftwareKeyboardController

private class EditDialogTapHandler(
    private val focusManager: FocusManager,
    private val keyboard: SoftwareKeyboardController?
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        focusManager.clearFocus(); keyboard?.hide()
    }
}
