/*
 * Calls Tick.toggle with the view, then starts a timer through TimerCtl with the recent entry's
 * seconds, label and sound.
 */
package com.belrelix.alarm

import android.content.Context
import android.view.View

internal class StartRecent(private val ctx: Context, private val view: View, private val r: Recent) : () -> Unit {
    override fun invoke() {
        Tick.toggle(ctx, view)
        TimerCtl.start(ctx, r.sec, r.label, r.sound)
    }
}
