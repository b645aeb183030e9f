/*
 * Drives MainActivity through Compose UI tests under Robolectric, starting from three seeded
 * alarms: a labelled one-time alarm, a disabled weekly one and a lunar monthly one. Each test acts
 * on the screen by visible text or by switch index. It then checks the stored records and the
 * armed list through helpers, and waits wherever saving happens asynchronously. setUp grants both
 * permissions before seeding, so any test that needs a missing permission revokes it itself after
 * that point.
 */
package com.belrelix.alarm

import android.provider.Settings
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.lifecycle.Lifecycle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Through MainActivity: the alarm list, new, edit, delete, toggle, permissions. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AlarmScreenTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    private val work = Alarm(1, 7, 5, label = "출근")
    /**
     * Days 0b10101 are shown as Monday, Wednesday and Friday, so bit 0 is Monday.
     */
    private val gym = Alarm(2, 13, 30, type = RepeatType.WEEKLY, days = 0b10101, enabled = false)
    private val rice = Alarm(3, 9, 0, type = RepeatType.MONTHLY, lunarMode = true, monthDay = 15)

    @Before fun setUp() {
        FullScreenIntentShadow.allowed = true
        grantExactAlarms(true)
        seed(work, gym, rice)
        compose.waitForIdle()
    }

    private fun text(t: String) = compose.onNodeWithText(t)
    /**
     * waitUntil fails the test if the condition is still false after five seconds.
     */
    private fun waitFor(what: () -> Boolean) = compose.waitUntil(5_000, what)

    @Test fun listShowsCardsAndFilters() {
        text("오전 7:05").assertExists()
        text("출근").assertExists()
        text("매주 월 수 금").assertExists()
        text("매월 음력 15일").assertExists()
        text("음력날짜로 반복").assertExists()
        // the disabled card has no next line; the lunar one shows its lunar date
        val next = compose.onAllNodesWithText("다음: ", substring = true).fetchSemanticsNodes()
            .map { it.config[androidx.compose.ui.semantics.SemanticsProperties.Text].joinToString() }
        assertEquals(2, next.size)
        // The expected lunar suffix is computed from the converter and the alarm's own next
        // trigger, so the check holds on whatever day the test runs.
        assertTrue(next.toString(), next.any { it.endsWith("오전 9:00 (음력 " + KoreanLunar.fromSolar(rice.nextTrigger()!!.toLocalDate())!!.run { "$month.$day)" }) })
        // The daily filter keeps the weekly alarm and drops the one-time alarm. The yearly filter
        // matches none of the three cards, so its empty text appears.
        text("매일").performClick()
        text("오후 1:30").assertExists()
        text("오전 7:05").assertDoesNotExist()
        text("매년").performClick()
        text(ListFilter.YEARLY.empty).assertExists()
    }

    @Test fun plusOpensNewAlarmAndSaveArmsIt() {
        text("+").performClick()
        text("저장").performClick()
        // The new alarm takes id 4, one past the seeded ids. It must be stored and also armed as a
        // plain entry, with the flag false.
        waitFor { stored().any { it.id == 4 } && armed().contains(4 to false) }
    }

    @Test fun saveThatCantBeArmedStoresOffAndAsks() {
        text("+").performClick()
        // The permission is revoked only after the editor is open. If it were missing beforehand,
        // "+" would show the permission screen instead of the editor.
        grantExactAlarms(false)
        text("저장").performClick()
        waitFor { compose.onAllNodesWithText("권한이 필요해요").fetchSemanticsNodes().isNotEmpty() }
        assertEquals(false, stored().first { it.id == 4 }.enabled)
    }

    @Test fun editChangesLabelTimeAndRepeat() {
        text("출근").performClick()
        compose.onNode(hasSetTextAction()).performTextReplacement("퇴근")
        // Switching to PM turns 7:05 into 19:05. Picking weekly and then tapping Tuesday leaves
        // only bit 1 set.
        text("오후").performClick()
        text("요일").performClick()
        text("화").performClick()
        text("저장").performClick()
        waitFor { stored().first { it.id == 1 }.label == "퇴근" }
        val a = stored().first { it.id == 1 }
        assertEquals(listOf(19, 5, 0b10), listOf(a.hour, a.minute, a.days))
        assertEquals(RepeatType.WEEKLY, a.type)
        text("매주 화").assertExists()
    }

    @Test fun cancelDiscardsEdits() {
        text("출근").performClick()
        compose.onNode(hasSetTextAction()).performTextReplacement("퇴근")
        text("취소").performClick()
        compose.waitForIdle()
        // The stored record must still equal the seed exactly, and the editor must be closed.
        assertEquals(work, stored().first { it.id == 1 })
        text("저장").assertDoesNotExist()
    }

    @Test fun swipeLeftThenDeleteRemovesAndDisarms() {
        // The alarm is armed first so that the test can show that deleting it also disarms it.
        Scheduler.schedule(app, work)
        text("출근").performTouchInput { swipeLeft(startX = centerX, endX = centerX - 400f) }
        text("삭제").performClick()
        waitFor { stored().none { it.id == 1 } && armed().none { it.first == 1 } }
    }

    @Test fun switchOffStoresAndDisarms() {
        Scheduler.schedule(app, work)
        assertTrue(armed().any { it.first == 1 })
        // Index 0 is the one-time alarm's switch, as the checks on id 1 show.
        compose.onAllNodes(isToggleable())[0].performClick()
        waitFor { !stored().first { it.id == 1 }.enabled && armed().none { it.first == 1 } }
    }

    @Test fun switchOnWithoutPermissionStaysOffAndAsks() {
        grantExactAlarms(false)
        // Index 1 is the disabled weekly alarm with id 2. Turning it on without exact-alarm
        // permission must leave both the switch and the record off.
        compose.onAllNodes(isToggleable())[1].performClick()
        text("권한이 필요해요").assertExists()
        compose.onAllNodes(isToggleable())[1].assertIsOff()
        assertEquals(false, stored().first { it.id == 2 }.enabled)
    }

    @Test fun permissionScreenListsMissingAndRechecksOnResume() {
        grantExactAlarms(false)
        FullScreenIntentShadow.allowed = false
        text("+").performClick()
        // Both missing permissions appear in one text, one per line, and no editor opens.
        text("정확한 시간 알람\n전체 화면 알림").assertExists()
        text("저장").assertDoesNotExist()
        text("정확한 알람 설정 열기").performClick()
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, shadowOf(compose.activity).nextStartedActivity.action)
        text("전체 화면 알림 설정 열기").performClick()
        assertEquals(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT, shadowOf(compose.activity).nextStartedActivity.action)
        grantExactAlarms(true)
        FullScreenIntentShadow.allowed = true
        // Moving the activity to STARTED and back to RESUMED makes it recheck permissions on
        // resume, after both grants have been restored.
        compose.activityRule.scenario.moveToState(Lifecycle.State.STARTED)
        compose.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        text("권한이 필요해요").assertDoesNotExist()
        text("+").performClick()
        text("저장").assertExists()
    }
}
