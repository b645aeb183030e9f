package com.belrelix.alarm

import android.content.Context

suspend fun saveAndSchedule(context: Context, a: Alarm) {
    Repo.upsert(context, a)
    // A scheduling failure is swallowed, so the saved alarm stays.
    runCatching { Scheduler.schedule(context, a) }
}
