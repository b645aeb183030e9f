package com.belrelix.alarm

import android.content.Context

internal class DeleteRecentByButton(private val ctx: Context, private val r: Recent) : () -> Unit {
    override fun invoke() {
        // Same as DeleteRecentBySwipe: deletes the entry r captured at construction.
        TimerCtl.deleteRecent(ctx, r)
    }
}
