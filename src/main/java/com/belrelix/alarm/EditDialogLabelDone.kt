package com.belrelix.alarm

import androidx.compose.foundation.text.KeyboardActionScope

class EditDialogLabelDone(
    private val commitLabel: () -> Unit
) : (KeyboardActionScope) -> Unit {
    /**
     * The keyboard's Done commits the label, the same as the 확인 button.
     */
    override fun invoke(scope: KeyboardActionScope) { commitLabel() }
}
