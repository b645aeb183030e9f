/*
 * Removes the captured Recent entry through TimerCtl.deleteRecent, using the stored context.
 */
package com.belrelix.alarm

import android.content.Context

internal class DeleteRecentBySwipe(private val ctx: Context, private val r: Recent) : () -> Unit {
    override fun invoke() {
        TimerCtl.deleteRecent(ctx, r)
    }
}
