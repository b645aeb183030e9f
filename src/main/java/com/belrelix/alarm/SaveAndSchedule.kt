package com.belrelix.alarm

import android.content.Context

// Returns false when scheduling fails (say exact alarms are no longer allowed); the alarm is then
// stored off, so it isn't shown as set.
suspend fun saveAndSchedule(context: Context, a: Alarm): Boolean {
    Repo.upsert(context, a)
    if (runCatching { Scheduler.schedule(context, a) }.isSuccess) return true
    Repo.upsert(context, a.copy(enabled = false))
    return false
}
