/*
 * Waits for taps on whatever it is attached to; each tap clears focus and, when keyboard is
 * non-null, hides the software keyboard.
 */
package com.belrelix.alarm

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.SoftwareKeyboardController

suspend fun PointerInputScope.editDialogPointerInput(
    focusManager: FocusManager,
    keyboard: SoftwareKeyboardController?
) { detectTapGestures(onTap = { focusManager.clearFocus(); keyboard?.hide() }) }
