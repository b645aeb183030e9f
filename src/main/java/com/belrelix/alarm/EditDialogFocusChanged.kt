package com.belrelix.alarm

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

class EditDialogFocusChanged(
    private val labelFocused: MutableState<Boolean>
) : (FocusState) -> Unit {
    /**
     * Tracks whether the label field has focus, which shows its 확인 button.
     */
    override fun invoke(state: FocusState) { labelFocused.value = state.isFocused }
}
