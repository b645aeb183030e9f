/*
 * Robolectric tests drive MainActivity's timer screen through Compose nodes and check TimerCtl's
 * shared state, its recents and the AlarmManager entry that marks the timer's end. Each test first
 * grants exact alarms and reloads TimerCtl, then either starts timers directly through TimerCtl or
 * taps the screen. Results are read back from TimerCtl.state, TimerCtl.recents and the saved
 * intent of the end alarm. A timer's end is simulated by building RingService with a copy of that
 * intent, and several tests cancel the timer they started before returning.
 */
package com.belrelix.alarm

import android.app.NotificationManager
import android.content.Intent
import android.media.AudioManager
import android.media.RingtoneManager
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** The timer screen from MainActivity's 타이머 button, the timer's end, recent timers. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class TimerTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @Before fun setUp() {
        // ExactAlarmShadow throws from setAlarmClock without this grant, so scheduling the end
        // alarm would fail.
        grantExactAlarms(true)
        TimerCtl.load(app)
    }

    private fun text(t: String) = compose.onNodeWithText(t)
    /**
     * More than one node can read 타이머, and the first match is taken as the button.
     */
    private fun openTimer() = compose.onAllNodesWithText("타이머")[0].performClick()
    /**
     * Scrolls the container that holds the 레이블 field until a node with text t is composed, for
     * recents below the visible area.
     */
    private fun scrollTo(t: String) =
        compose.onNode(hasScrollToNodeAction() and hasAnyDescendant(hasText("레이블"))).performScrollToNode(hasText(t))
    // the running view redraws every frame, so the test clock moves by hand there
    private fun frame() = compose.mainClock.advanceTimeByFrame()
    // a copy, as Android delivers it: TimerCtl's own PendingIntent is updated when the timer is cleared
    private fun endIntent() = Intent(shadowOf(timerEnd()!!.operation).savedIntent)
    /**
     * singleOrNull gives null when no alarm, or more than one, starts a foreground service, so
     * assertNull here means no end alarm is set.
     */
    private fun timerEnd() = alarmManager().scheduledAlarms.singleOrNull { shadowOf(it.operation).isForegroundService }

    @Test fun wheelsStartATimerAndShowItRunning() {
        openTimer()
        text("▶").assertIsNotEnabled()
        // Three minutes on the wheel become the total of 180 seconds checked below.
        compose.onAllNodesWithText("3")[1].performClick() // minutes wheel
        // With autoAdvance off, each frame() call moves the clock by exactly one frame.
        compose.mainClock.autoAdvance = false
        text("▶").performClick()
        frame()
        text("3:00").assertExists()
        text("3분").assertExists()
        val end = shadowOf(timerEnd()!!.operation).savedIntent
        // With no label typed, the end intent carries 타이머 as its label.
        assertEquals(listOf(true, 180L, "타이머"), listOf(end.getBooleanExtra("timer", false), end.getLongExtra("total", 0), end.getStringExtra("label")))
    }

    @Test fun pauseResumeAndCancelTheRunningTimer() {
        TimerCtl.start(app, 90, "차", null)
        compose.mainClock.autoAdvance = false
        openTimer()
        frame()
        text("❚❚").performClick()
        assertTrue(TimerCtl.state.value!!.paused)
        // Pausing removes the end alarm, and resuming must schedule it again.
        assertNull(timerEnd())
        frame()
        text("▶").performClick()
        assertTrue(timerEnd() != null && !TimerCtl.state.value!!.paused)
        frame()
        text("✕").performClick()
        frame()
        assertNull(TimerCtl.state.value)
        assertNull(timerEnd())
        // After cancelling, the screen shows the recents heading.
        text("최근 항목").assertExists()
    }

    @Test fun labelAndSoundChangeWhileRunning() {
        TimerCtl.start(app, 90, "차", null)
        compose.mainClock.autoAdvance = false
        openTimer()
        frame()
        compose.onNode(hasSetTextAction()).performTextReplacement("국수")
        // The IME action commits the typed label to the running timer.
        compose.onNode(hasSetTextAction()).performImeAction()
        frame()
        text("사운드").performClick()
        frame()
        text("실행 중단").performClick()
        frame()
        assertEquals(listOf("국수", "stop"), TimerCtl.state.value!!.run { listOf(label, sound) })
        // Choosing 실행 중단 stores sound "stop" in the state and also in the end alarm's extras.
        assertEquals("stop", shadowOf(timerEnd()!!.operation).savedIntent.getStringExtra("sound"))
        text("사운드").performClick()
        frame()
        text("기본 알람음").performClick()
        frame()
        // 기본 알람음 is kept as a null sound.
        assertNull(TimerCtl.state.value!!.sound)
        TimerCtl.cancel(app)
    }

    @Test fun theEndRingsWithTheLabelAndClearsTheTimer() {
        // Registers the default alarm URI with ShadowMediaPlayer (1000 ms long, no preparation
        // delay) so the service's player can be prepared and started.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)), ShadowMediaPlayer.MediaInfo(1000, 0))
        var player: ShadowMediaPlayer? = null
        ShadowMediaPlayer.setCreateListener { _, shadow -> player = shadow }
        TimerCtl.start(app, 60, "라면", null)
        // The intent is copied while the timer is set, and startCommand(0, 1) delivers it as the
        // first start.
        val service = Robolectric.buildService(RingService::class.java, endIntent()).create().startCommand(0, 1).get()
        assertEquals(ShadowMediaPlayer.State.STARTED, player!!.state)
        // The foreground notification's full-screen intent passes timer, label and total on to the
        // ring screen.
        val ring = shadowOf(shadowOf(service).lastForegroundNotification.fullScreenIntent).savedIntent
        assertEquals(listOf(true, "라면", 60L), listOf(ring.getBooleanExtra("timer", false), ring.getStringExtra("label"), ring.getLongExtra("total", 0)))
        // A null state shows that the end clears the timer.
        assertNull(TimerCtl.state.value)
    }

    @Test fun stopSoundTakesAudioFocusInsteadOfRinging() {
        var player: ShadowMediaPlayer? = null
        ShadowMediaPlayer.setCreateListener { _, shadow -> player = shadow }
        TimerCtl.start(app, 60, "조용히", "stop")
        val service = Robolectric.buildService(RingService::class.java, endIntent()).create().startCommand(0, 1).get()
        assertNull(player)
        // With sound "stop" the service creates no player, requests AUDIOFOCUS_GAIN, stops itself
        // and leaves no notification.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, shadowOf(app.getSystemService(AudioManager::class.java)).lastAudioFocusRequest.durationHint)
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager::class.java)).size())
    }

    @Test fun ringScreenRestartsTheSameTimer() {
        val intent = Intent(app, RingActivity::class.java).putExtra("timer", true).putExtra("label", "라면").putExtra("total", 60L)
        androidx.test.core.app.ActivityScenario.launch<RingActivity>(intent)
        text("라면").assertExists()
        text("다시 시작").performClick()
        assertEquals(listOf(60L, "라면", null), TimerCtl.state.value!!.run { listOf(totalSec, label, sound) })
        // Restarting also sends a service start with action STOP.
        assertEquals("STOP", shadowOf(app).nextStartedService.action)
        TimerCtl.cancel(app)
    }

    @Test fun recentsAreListedOncePerTimeAndLabel() {
        TimerCtl.start(app, 90, "차", null)
        TimerCtl.start(app, 300, "라면", null)
        TimerCtl.start(app, 90, "차", "stop")
        TimerCtl.cancel(app)
        // The two starts of 90 s with 차 collapse into one entry, which comes first as the latest
        // started.
        assertEquals(listOf(90L to "차", 300L to "라면"), TimerCtl.recents.value.map { it.sec to it.label })
        // The later duplicate's sound "stop" replaces the earlier null.
        assertEquals("stop", TimerCtl.recents.value[0].sound)
        openTimer()
        text("1:30").assertExists()
        // 1:30 is visible at once, while 5:00 must be scrolled to.
        scrollTo("5:00").assertExists()
        text("‹").performClick()
        text("최근 항목").assertDoesNotExist()
    }

    @Test fun tapLoadsARecentIntoTheWheelsAndPlayStartsIt() {
        TimerCtl.start(app, 300, "라면", null)
        TimerCtl.start(app, 3725, "빨래", "stop")
        TimerCtl.cancel(app)
        openTimer()
        scrollTo("라면")
        text("라면").performClick()
        // Index 0 is the wheels' start button, which starts the 300 s and 라면 that tapping the
        // recent loaded.
        compose.onAllNodesWithText("▶")[0].performClick() // the wheels' start button
        assertEquals(listOf(300L, "라면"), TimerCtl.state.value!!.run { listOf(totalSec, label) })
        TimerCtl.cancel(app)
        compose.onAllNodesWithText("▶")[2].performClick() // 빨래's play button
        // 3725 s is 1 h 2 min 5 s, and the play button also carries the saved sound.
        assertEquals(listOf(3725L, "빨래", "stop"), TimerCtl.state.value!!.run { listOf(totalSec, label, sound) })
        TimerCtl.cancel(app)
    }

    @Test fun editModeAndSwipeDeleteRecents() {
        TimerCtl.start(app, 300, "라면", null)
        TimerCtl.start(app, 90, "차", null)
        TimerCtl.cancel(app)
        openTimer()
        text("편집").performClick()
        // The first minus sign belongs to the latest recent, 차, so only 라면 remains.
        compose.onAllNodesWithText("\u2212")[0].performClick()
        assertEquals(listOf("라면"), TimerCtl.recents.value.map { it.label })
        text("완료").performClick()
        // A 400 px left swipe reveals the 삭제 button.
        text("라면").performTouchInput { swipeLeft(startX = centerX, endX = centerX - 400f) }
        text("삭제").performClick()
        assertEquals(emptyList<Recent>(), TimerCtl.recents.value)
        // The 광고 strip stays on screen once the list is empty.
        text("광고").assertExists()
    }
}
