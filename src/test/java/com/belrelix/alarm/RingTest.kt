/*
 * Exercises alarm firing end to end under Robolectric shadows: a fired alarm starting the
 * receiver, the ring service, the ring screen, snooze, re-arming on boot and the debug broadcast.
 * setUp registers the default alarm tone with the shadow media player and captures each created
 * player with its looping flag, so tests can check playback. fire triggers the scheduled alarm
 * whose PendingIntent carries the given id. startedService pops the next service start recorded
 * for the app.
 */
package com.belrelix.alarm

import android.app.NotificationManager
import android.content.Intent
import android.media.RingtoneManager
import android.os.Vibrator
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import java.time.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** An armed alarm fires, the ring service and screen, boot, the debug broadcast. */
@RunWith(RobolectricTestRunner::class)
class RingTest {
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * Stays null until a MediaPlayer is created, so a null after the service stops shows that
     * nothing was played.
     */
    private var player: ShadowMediaPlayer? = null
    /**
     * Reads isLooping from the live player when the assertion runs, not when the player is
     * created.
     */
    private var looping = { false }
    private val nm get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    private val vibrator get() = shadowOf(app.getSystemService(Vibrator::class.java))

    @Before fun setUp() {
        grantExactAlarms(true)
        seed()
        val tone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
        // The shadow player needs media info for this source before it can prepare it. A 1000 ms
        // duration with no preparation delay lets it start at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, tone), ShadowMediaPlayer.MediaInfo(1000, 0))
        ShadowMediaPlayer.setCreateListener { mp, shadow -> player = shadow; looping = { mp.isLooping } }
    }

    private fun fire(id: Int) {
        // Each scheduled alarm is matched by the "id" extra in its PendingIntent; first throws if
        // none matches.
        val alarm = alarmManager().scheduledAlarms.first { shadowOf(it.operation).savedIntent.getIntExtra("id", -1) == id }
        alarmManager().fireAlarm(alarm)
    }

    private fun startedService(): Intent? = shadowOf(app).nextStartedService

    @Test fun repeatingAlarmRingsAndIsArmedAgain() {
        // 0x7F sets all seven day bits, so the alarm repeats daily and must be armed again after
        // it fires.
        val daily = Alarm(1, 6, 30, type = RepeatType.WEEKLY, days = 0x7F)
        seed(daily)
        Scheduler.schedule(app, daily)
        fire(1)
        eventually { armed() == listOf(1 to false) }
        val ring = startedService()!!
        assertEquals(RingService::class.java.name, ring.component!!.className)
        assertEquals(1, ring.getIntExtra("id", -1))
        assertTrue(stored().single().enabled)
    }

    @Test fun oneShotAlarmIsTurnedOffAfterFiring() {
        val once = Alarm(2, 6, 30)
        seed(once)
        Scheduler.schedule(app, once)
        fire(2)
        // A one-time alarm is disabled once it has fired, and nothing is left armed.
        eventually { !stored().single().enabled }
        assertEquals(emptyList<Pair<Int, Boolean>>(), armed())
    }

    @Test fun unknownAlarmIdReArmsNothingAndRingsNothing() {
        seed(Alarm(1, 6, 30, type = RepeatType.WEEKLY, days = 0x7F))
        // A broadcast for an unknown id still starts the ring service. Started directly with that
        // id, the service stops itself without creating a player, and neither the store nor the
        // armed list changes.
        app.sendBroadcast(Intent(app, AlarmReceiver::class.java).putExtra("id", 99))
        eventually { startedService() != null }
        val service = Robolectric.buildService(RingService::class.java, Intent(app, RingService::class.java).putExtra("id", 99))
            .create().startCommand(0, 1).get()
        eventually { shadowOf(service).isStoppedBySelf }
        assertNull(player)
        assertEquals(emptyList<Pair<Int, Boolean>>(), armed())
        assertTrue(stored().single().enabled)
    }

    @Test fun ringServicePlaysVibratesShowsRingScreenAndStops() {
        seed(Alarm(1, 6, 30, vibrate = true))
        val controller = Robolectric.buildService(RingService::class.java, Intent(app, RingService::class.java).putExtra("id", 1))
        val service = controller.create().startCommand(0, 1).get()
        eventually { player?.state == ShadowMediaPlayer.State.STARTED }
        assertTrue(looping())
        assertTrue(vibrator.isVibrating)
        // The foreground notification's full-screen intent must open RingActivity with the same
        // id.
        val ring = shadowOf(shadowOf(service).lastForegroundNotification.fullScreenIntent).savedIntent
        assertEquals(RingActivity::class.java.name, ring.component!!.className)
        assertEquals(1, ring.getIntExtra("id", -1))

        // STOP is sent to the same service instance. It must release the player (END state), stop
        // the vibration and stop the service itself.
        controller.withIntent(Intent(app, RingService::class.java).setAction("STOP")).startCommand(0, 2)
        assertEquals(ShadowMediaPlayer.State.END, player!!.state)
        assertFalse(vibrator.isVibrating)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test fun fallbackNotificationOpensRingScreenWhichStartsTheService() {
        RingService.postFallback(app, 3)
        // The fallback notification is read under id 2. Opening the ring screen from it must
        // cancel that notification and start the service for alarm 3.
        val open = shadowOf(nm.getNotification(2).fullScreenIntent).savedIntent
        assertTrue(open.getBooleanExtra("fallback", false))
        ActivityScenario.launch<RingActivity>(open).use {
            assertNull(nm.getNotification(2))
            assertEquals(3, startedService()!!.getIntExtra("id", -1))
        }
    }

    @Test fun snoozeArmsTheSameAlarmLaterAndStopsRinging() {
        val daily = Alarm(5, 6, 30, type = RepeatType.INTERVAL)
        seed(daily)
        Scheduler.schedule(app, daily)
        val scenario = ActivityScenario.launch<RingActivity>(Intent(app, RingActivity::class.java).putExtra("id", 5))
        compose.onNodeWithText("알람").assertExists()
        compose.onNodeWithText("스누즈").performClick()
        // After snooze, the same id is armed twice: the regular entry and a second entry with the
        // flag set.
        assertEquals(listOf(5 to false, 5 to true).toSet(), armed().toSet())
        val snooze = alarmManager().scheduledAlarms.first { shadowOf(it.operation).savedIntent.getBooleanExtra("snooze", false) }
        val inMin = (snooze.triggerAtTime - System.currentTimeMillis()) / 60_000.0
        // Expects about five minutes ahead; the lower bound allows for time that passed since the
        // tap.
        assertTrue("$inMin", inMin in 4.9..5.0)
        // Snoozing also sends STOP to the service and finishes the ring screen.
        assertEquals("STOP", startedService()!!.action)
        scenario.onActivity { assertTrue(it.isFinishing) }
    }

    @Test fun bootReArmsEnabledAlarmsAndTheRunningTimer() {
        seed(Alarm(1, 6, 30, type = RepeatType.WEEKLY, days = 1), Alarm(2, 8, 0, enabled = false))
        TimerCtl.start(app, 600, "빨래", null)
        // Every scheduled alarm, the timer's included, is cancelled through AlarmManager, so only
        // the boot broadcast can arm them again.
        alarmManager().scheduledAlarms.toList().forEach { app.getSystemService(android.app.AlarmManager::class.java).cancel(it.operation) }
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName))
        eventually { armed().size == 2 }
        // The disabled alarm 2 is not re-armed; -1 is the timer's entry.
        assertEquals(setOf(1 to false, -1 to false), armed().toSet())
        val timer = alarmManager().scheduledAlarms.first { shadowOf(it.operation).isForegroundService }
        assertEquals("빨래", shadowOf(timer.operation).savedIntent.getStringExtra("label"))
        TimerCtl.cancel(app)
    }

    @Test fun debugBroadcastAddsAndArmsAnAlarm() {
        seed(Alarm(3, 6, 30))
        // The expected time is read just before and just after the broadcast, so a minute rollover
        // during handling still matches one of them.
        val before = LocalDateTime.now().plusMinutes(10)
        app.sendBroadcast(Intent("com.belrelix.alarm.DEBUG_ALARM").setPackage(app.packageName)
            .putExtra("min", 10).putExtra("label", "디버그").putExtra("daily", true))
        eventually { armed().contains(4 to false) }
        val after = LocalDateTime.now().plusMinutes(10)
        val a = stored().first { it.id == 4 }
        // The daily extra produces an INTERVAL alarm, and its id 4 follows the seeded id 3.
        assertEquals(listOf("디버그", RepeatType.INTERVAL), listOf(a.label, a.type))
        assertTrue(listOf(before, after).any { it.hour == a.hour && it.minute == a.minute })
    }
}
