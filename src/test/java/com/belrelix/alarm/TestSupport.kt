package com.belrelix.alarm

import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.app.PendingIntent
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNotificationManager

/** Robolectric answers canUseFullScreenIntent() with false and can't be told otherwise: this shadow can. */
@Implements(NotificationManager::class)
class FullScreenIntentShadow : ShadowNotificationManager() {
    @Implementation(minSdk = 34) protected fun canUseFullScreenIntent() = allowed
    companion object { @JvmStatic var allowed = true }
}

/** As on Android 12+, setAlarmClock throws when exact alarms aren't allowed; Robolectric's doesn't. */
@Implements(AlarmManager::class)
class ExactAlarmShadow : ShadowAlarmManager() {
    @Implementation override fun setAlarmClock(info: AlarmManager.AlarmClockInfo, op: PendingIntent) {
        if (!canScheduleExactAlarms()) throw SecurityException("exact alarms not allowed")
        super.setAlarmClock(info, op)
    }
}

val app: Application get() = ApplicationProvider.getApplicationContext()

/** Replaces every stored alarm (Repo's cache is shared by all tests of a run). */
fun seed(vararg a: Alarm) = runBlocking { Repo.save(app, a.toList()) }
fun stored(): List<Alarm> = runBlocking { Repo.all(app) }

fun grantExactAlarms(on: Boolean) = ShadowAlarmManager.setCanScheduleExactAlarms(on)
fun alarmManager(): ShadowAlarmManager = shadowOf(app.getSystemService(AlarmManager::class.java))

/** The alarm ids that AlarmManager holds, with snooze flag, in trigger order. */
fun armed(): List<Pair<Int, Boolean>> = alarmManager().scheduledAlarms.map {
    shadowOf(it.operation).savedIntent.let { i -> i.getIntExtra("id", -1) to i.getBooleanExtra("snooze", false) }
}

/** Runs the main looper until cond holds (receivers and the ring service finish their work on IO threads). */
fun eventually(cond: () -> Boolean) {
    repeat(200) { ShadowLooper.idleMainLooper(); if (cond()) return; Thread.sleep(25) }
    throw AssertionError("condition not met")
}
