package com.belrelix.alarm

import android.content.Context

// Remove an alarm and stop anything already scheduled.
suspend fun deleteAndCancel(context: Context, a: Alarm) {
    // If cancelling throws, the row is kept, not deleted.
    Scheduler.cancel(context, a.id)
    Repo.delete(context, a.id)
}
