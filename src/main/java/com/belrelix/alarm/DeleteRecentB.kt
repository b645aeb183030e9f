package com.belrelix.alarm

import android.content.Context

internal class DeleteRecentB(private val ctx: Context, private val r: Recent) : () -> Unit {
    override fun invoke() {
        // Same as DeleteRecentA: deletes the entry r captured at construction.
        TimerCtl.deleteRecent(ctx, r)
    }
}
