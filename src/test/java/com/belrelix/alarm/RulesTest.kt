/*
 * Checks the pure rules under Robolectric against a fixed now, a Monday at 8:00, so every expected
 * trigger is exact. The checks cover solar and lunar next triggers, ranges, lunar conversion,
 * migration of old JSON records, the DataStore repository, list filters, time texts and timer
 * arithmetic. The day and at helpers build epoch days and the 7:00 trigger times used as expected
 * values. The last test checks that a zero-second timer leaves no state, no recent entry and no
 * armed alarm.
 */
package com.belrelix.alarm

import java.time.LocalDate
import java.time.LocalDateTime
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the screens and receivers rest on: next triggers, lunar dates, stored records, filters, timer arithmetic. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private val now = LocalDateTime.of(2025, 3, 10, 8, 0) // a Monday
    private fun day(y: Int, m: Int, d: Int) = LocalDate.of(y, m, d).toEpochDay()
    private fun at(y: Int, m: Int, d: Int, h: Int = 7) = LocalDateTime.of(y, m, d, h, 0)

    @Test fun solarNextTriggers() {
        // A one-time 7:00 alarm has already passed at 8:00, so it moves to the next day, while a
        // 9:00 alarm still fires today.
        assertEquals(at(2025, 3, 11), Alarm(1, 7, 0).nextTrigger(now))
        assertEquals(at(2025, 3, 10, 9), Alarm(1, 9, 0).nextTrigger(now))
        // Bit 2 is Wednesday, two days ahead. Bit 0 is Monday, whose 7:00 has passed, so it fires
        // a week later. No days set gives no trigger.
        assertEquals(at(2025, 3, 12), Alarm(1, 7, 0, type = RepeatType.WEEKLY, days = 0b100).nextTrigger(now))
        assertEquals(at(2025, 3, 17), Alarm(1, 7, 0, type = RepeatType.WEEKLY, days = 0b1).nextTrigger(now))
        assertNull(Alarm(1, 7, 0, type = RepeatType.WEEKLY, days = 0).nextTrigger(now))
        // every 3 days from 3/1: 3/10 7:00 has passed, so 3/13; a start ahead is the first trigger
        assertEquals(at(2025, 3, 13), Alarm(1, 7, 0, type = RepeatType.INTERVAL, intervalDays = 3, startEpochDay = day(2025, 3, 1)).nextTrigger(now))
        assertEquals(at(2025, 3, 20), Alarm(1, 7, 0, type = RepeatType.INTERVAL, intervalDays = 3, startEpochDay = day(2025, 3, 20)).nextTrigger(now))
        // the 31st of February only: clamped to the month's end
        assertEquals(at(2026, 2, 28), Alarm(1, 7, 0, type = RepeatType.MONTHLY, months = 0b10, monthDay = 31).nextTrigger(now))
        assertNull(Alarm(1, 7, 0, type = RepeatType.MONTHLY, months = 0).nextTrigger(now))
        // The interval counts every second year from the start year. The current year is off that
        // cycle, so the next trigger is one year later on the same month and day.
        assertEquals(at(2026, 3, 10), Alarm(1, 7, 0, type = RepeatType.YEARLY, intervalYears = 2, startEpochDay = day(2020, 3, 10)).nextTrigger(now))
        // With the default interval, the same month and day at 9:00 is still ahead today.
        assertEquals(at(2025, 3, 10, 9), Alarm(1, 9, 0, type = RepeatType.YEARLY, startEpochDay = day(2020, 3, 10)).nextTrigger(now))
    }

    @Test fun rangeEndsAfterItsLastDay() {
        val range = Alarm(1, 7, 0, type = RepeatType.RANGE, startEpochDay = day(2025, 3, 5), endEpochDay = day(2025, 3, 12))
        // The next trigger is the following day. At 8:00 on the range's last day its 7:00 has
        // already passed, so there is none.
        assertEquals(at(2025, 3, 11), range.nextTrigger(now))
        assertNull(range.nextTrigger(at(2025, 3, 12, 8)))
        // When the start comes after the end, the start is the only upcoming trigger.
        val reversed = range.copy(startEpochDay = day(2025, 3, 20), endEpochDay = day(2025, 3, 15))
        assertEquals(listOf(at(2025, 3, 20) to false), reversed.upcoming(5, now))
    }

    @Test fun lunarTriggersIncludeLeapMonths() {
        // legacy LUNAR: lunar 1/1 every year, the next Seollal
        assertEquals(at(2026, 2, 17), Alarm(1, 7, 0, type = RepeatType.LUNAR, lunarMonth = 1, lunarDay = 1).nextTrigger(now))
        // 2025 has a leap 6th month: lunar 6/1 comes twice
        val monthly = Alarm(1, 7, 0, type = RepeatType.MONTHLY, lunarMode = true, months = 1 shl 5, monthDay = 1)
        // upcoming pairs each trigger with a flag that is true only for the leap-month occurrence.
        // A one-time alarm yields a single entry even though three are asked for.
        assertEquals(listOf(at(2025, 6, 25) to false, at(2025, 7, 25) to true, at(2026, 7, 14) to false), monthly.upcoming(3, now))
        assertEquals(listOf(at(2025, 3, 11) to false), Alarm(1, 7, 0).upcoming(3, now))
    }

    @Test fun koreanLunarConvertsBothWays() {
        assertEquals(Lunar4(2024, 1, 1, false), KoreanLunar.fromSolar(LocalDate.of(2024, 2, 10)))
        assertEquals(Lunar4(2023, 2, 1, true), KoreanLunar.fromSolar(LocalDate.of(2023, 3, 22)))
        var d = LocalDate.of(2023, 1, 1)
        // Round-trips every day across four whole years through both conversions.
        while (d.year < 2027) {
            val l = KoreanLunar.fromSolar(d)!!
            assertEquals(d, KoreanLunar.toSolar(l.year, l.month, l.day, l.leap))
            d = d.plusDays(1)
        }
        // A day outside the converter's range yields null instead of a date.
        assertNull(KoreanLunar.fromSolar(LocalDate.of(1899, 12, 31)))
        assertNull(KoreanLunar.toSolar(2024, 2, 1, true)) // no leap 2nd month in 2024
    }

    @Test fun oldRecordsMigrate() {
        val sd = day(2025, 3, 15)
        val old = Alarm.fromJson(JSONObject("""{"id":1,"h":7,"m":0,"en":true,"type":"MONTHLY","sd":$sd,"im":4}"""))
        // An "im" of 4 with a start in month 3 becomes month bits 2, 6 and 10, meaning every
        // fourth month from the start month. The start's day becomes monthDay, and missing keys
        // read as null.
        assertEquals(listOf<Any?>(0b10001000100, 15, sd, null), listOf(old.months, old.monthDay, old.endEpochDay, old.ringtone))
        val lunar = Alarm.fromJson(JSONObject("""{"id":2,"h":7,"m":0,"en":true,"type":"LUNAR","lm":8,"ld":15}"""))
        // A legacy LUNAR record becomes YEARLY with lunarMode set. An unknown type such as
        // "HOURLY" falls back to ONCE.
        assertEquals(listOf(RepeatType.YEARLY, true, 8, 15), listOf(lunar.type, lunar.lunarMode, lunar.lunarMonth, lunar.lunarDay))
        assertEquals(RepeatType.ONCE, Alarm.fromJson(JSONObject("""{"id":3,"h":7,"m":0,"en":true,"type":"HOURLY"}""")).type)
        // A record with every field set must come back unchanged through toJson and fromJson.
        val full = Alarm(4, 23, 59, false, "약", RepeatType.RANGE, 5, 2, sd, 3, 4, false, false, "content://x", 2, 3, 7, 9, true, 2024, sd + 3)
        assertEquals(full, Alarm.fromJson(full.toJson()))
    }

    @Test fun alarmsPersistInDataStoreSortedByTime() {
        runBlocking {
            Repo.save(app, listOf(Alarm(1, 9, 0)))
            // Upserting id 1 replaces its saved record, and deleting the absent id 3 changes
            // nothing. The stored list comes back ordered by time, so 6:00 comes before 10:00.
            Repo.upsert(app, Alarm(2, 6, 0, label = "새벽"))
            Repo.upsert(app, Alarm(1, 10, 0))
            Repo.delete(app, 3)
            val raw = app.store.data.first()[KEY]
            assertEquals(listOf(Alarm(2, 6, 0, label = "새벽"), Alarm(1, 10, 0)), Repo.parse(raw))
            Repo.delete(app, 2)
            assertEquals(listOf(1), Repo.parse(app.store.data.first()[KEY]).map { it.id })
        }
    }

    @Test fun filtersMatchRepeatTypes() {
        val byFilter = ListFilter.entries.associateWith { f -> RepeatType.entries.filter { f.matches(Alarm(1, type = it)) } }
        // ALL matches every type, and LUNAR is counted under the yearly filter.
        assertEquals(RepeatType.entries, byFilter[ListFilter.ALL])
        assertEquals(listOf(RepeatType.ONCE), byFilter[ListFilter.ONCE])
        assertEquals(listOf(RepeatType.WEEKLY, RepeatType.INTERVAL, RepeatType.RANGE), byFilter[ListFilter.DAILY])
        assertEquals(listOf(RepeatType.MONTHLY), byFilter[ListFilter.MONTHLY])
        assertEquals(listOf(RepeatType.YEARLY, RepeatType.LUNAR), byFilter[ListFilter.YEARLY])
    }

    @Test fun timeTexts() {
        // Hour 0 reads as 12 AM and hour 12 as 12 PM. clock adds an hour field from 3600 s.
        // ceilSec rounds any partial second up, so 1000 ms gives 1 and 1001 ms gives 2.
        assertEquals(listOf("오전 12:05", "오후 12:00", "오후 11:59"), listOf(time12(0, 5), time12(12, 0), time12(23, 59)))
        assertEquals(listOf("0:59", "1:00:00", "1:02:05"), listOf(TimerFmt.clock(59), TimerFmt.clock(3600), TimerFmt.clock(3725)))
        assertEquals(listOf("1시간 2분 5초", "2분", "0초"), listOf(TimerFmt.total(3725), TimerFmt.total(120), TimerFmt.total(0)))
        assertEquals(listOf(0L, 1L, 1L, 2L), listOf(TimerFmt.ceilSec(0), TimerFmt.ceilSec(1), TimerFmt.ceilSec(1000), TimerFmt.ceilSec(1001)))
    }

    @Test fun timerRemainingTime() {
        val running = TimerState(60, endMs = 10_000, pausedRemainMs = 0, paused = false, label = "", sound = null)
        // With the end at 10 000, now 6 000 leaves 4 000 and a time past the end clamps to 0. A
        // paused timer returns pausedRemainMs whatever now is.
        assertEquals(listOf(4_000L, 0L), listOf(running.remainMs(6_000), running.remainMs(12_000)))
        assertEquals(7_000L, running.copy(paused = true, pausedRemainMs = 7_000).remainMs(12_000))
    }

    @Test fun aTimerOfZeroSecondsDoesNotStart() {
        TimerCtl.load(app)
        // Zero seconds must leave the timer unset, record no recent entry and arm nothing.
        TimerCtl.start(app, 0, "타이머", null)
        assertNull(TimerCtl.state.value)
        assertEquals(emptyList<Recent>(), TimerCtl.recents.value)
        assertEquals(emptyList<Pair<Int, Boolean>>(), armed())
    }
}
