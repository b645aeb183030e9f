package com.belrelix.alarm

import androidx.compose.runtime.MutableState

// Single-flight: non-null means open. Opening stores this card; closing
// clears the slot only if it's this card that's closing.
internal class ToggleOpenId(
    private val a: Alarm,
    private val openId: MutableState<Int?>,
) : (Boolean) -> Unit {
    override fun invoke(open: Boolean) {
        // Card 5 closing while 3 is open keeps 3; card 5 closing itself clears to null.
        val next = if (open) a.id
        else readOpenId(openId).takeIf { it != a.id }
        writeOpenId(openId, next)
    }
}
