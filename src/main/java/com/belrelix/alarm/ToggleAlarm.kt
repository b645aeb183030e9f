package com.belrelix.alarm

import android.content.Context
import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Turning a card off needs nothing; turning it on needs real permission.
internal class ToggleAlarm(
    private val permOk: () -> Boolean,
    private val ctx: Context,
    private val view: View,
    private val scope: CoroutineScope,
    private val a: Alarm,
) : (Boolean) -> Unit {
    override fun invoke(on: Boolean) {
        if (on && !permOk()) return
        // Feedback plays before the save starts, even if saving later fails.
        Tick.toggle(ctx, view)
        scope.launch {
            val n = a.copy(enabled = on)
            // A failed scheduling stores the card off and asks for the permission again.
            if (!saveAndSchedule(ctx, n)) permOk()
        }
    }
}
