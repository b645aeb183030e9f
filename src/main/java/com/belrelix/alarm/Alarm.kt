package com.belrelix.alarm

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import org.json.JSONObject

data class Alarm(
    val id: Int,
    val hour: Int = 7,
    val minute: Int = 0,
    val enabled: Boolean = true,
    val label: String = "",
    val type: RepeatType = RepeatType.ONCE,
    val days: Int = 0,                       // WEEKLY bitmask: bit0=Mon ... bit6=Sun
    val intervalDays: Int = 1,               // INTERVAL: every N days (>=1)
    val startEpochDay: Long = LocalDate.now().toEpochDay(),   // INTERVAL, YEARLY and RANGE start anchor
    val lunarMonth: Int = 1,                 // lunar month of the date
    val lunarDay: Int = 1,                   // lunar day of the date
    val lunarLeap: Boolean = false,          // leap-month flag (not used in scheduling)
    val vibrate: Boolean = true,
    val ringtone: String? = null,            // ringtone string, null when unset
    val intervalMonths: Int = 1,             // every N months; used to migrate into `months`
    val intervalYears: Int = 1,              // YEARLY: every N years
    val months: Int = 4095,                  // MONTHLY: bitmask bit0=Jan ... bit11=Dec
    val monthDay: Int = LocalDate.now().dayOfMonth,    // MONTHLY: day of month
    val lunarMode: Boolean = false,          // INTERVAL/MONTHLY/YEARLY repeat in the lunar calendar
    val lunarYear: Int = 0,                  // lunar ordinal anchor/start (0 = unspecified)
    val endEpochDay: Long = startEpochDay    // RANGE: inclusive final date (solar epochDay)
) {
    /** Next trigger strictly after `now`, or null if there is none. */
    fun nextTrigger(now: LocalDateTime = LocalDateTime.now()): LocalDateTime? {
        val t = LocalTime.of(hour, minute)

        // Fixed period start→end (solar calendar). Returns null once the end has passed.
        if (type == RepeatType.RANGE) {
            val s = LocalDate.ofEpochDay(startEpochDay)
            // The end is never allowed before the start, so a reversed range yields only the start
            // day.
            val e = LocalDate.ofEpochDay(maxOf(startEpochDay, endEpochDay))
            var c = maxOf(now.toLocalDate(), s).atTime(t)
            // If today's time has already passed, the next candidate is tomorrow.
            if (!c.isAfter(now)) c = c.plusDays(1)
            return if (c.toLocalDate().isAfter(e)) null else c
        }

        // Legacy LUNAR → lunar-mode yearly alarm on that lunar date every year.
        if (type == RepeatType.LUNAR) {
            return copy(type = RepeatType.YEARLY, intervalYears = 1, lunarMode = true, lunarYear = 0).nextTrigger(now)
        }

        // Lunar-mode repeats: build candidate dates in the lunar calendar and convert them back
        // to solar dates, so leap months are included.
        if (lunarMode && type == RepeatType.MONTHLY) {
            // With no month bits set, there is no candidate, so the result is null.
            if (months and 0xFFF == 0) return null
            val ny = lunarYearOf(now.toLocalDate())
            // The search starts one lunar year back, because a lunar date in that year can still
            // fall after `now`. Leap-month candidates are added only for years 1900 to 2050.
            return ((ny - 1)..(ny + 2)).flatMap { y ->
                                (1..12).filter { months and (1 shl (it - 1)) != 0 }
                    .flatMap { m ->
                        listOfNotNull(
                            Lunar.toSolar(y, m, monthDay, false),
                            if (y in 1900..2050 && KoreanLunar.leapMonth(y) == m) Lunar.toSolar(y, m, monthDay, true) else null
                        )
                    }
            }
                .map { it.atTime(t) }.sorted()
                .firstOrNull { it.isAfter(now) }
        }
        if (lunarMode && type == RepeatType.YEARLY) {
            val n = intervalYears.coerceAtLeast(1)
            val ny = lunarYearOf(now.toLocalDate())
            val start = if (lunarYear > 0) lunarStartSolar() else null
            // The window reaches at least three periods past the current lunar year. With an
            // anchor, only years anchor + k·n are kept, for example 2020, 2023 and 2026 when n=3.
            return ((ny - 1)..(ny + n * 3 + 1))
                .filter { lunarYear <= 0 || it >= lunarYear && (it - lunarYear) % n == 0 }
                .flatMap { y -> Lunar.occurrences(lunarMonth, lunarDay, y, y).map { it.first } }
                .filter { start == null || !it.isBefore(start) }
                .map { it.atTime(t) }.sorted()
                .firstOrNull { it.isAfter(now) }
        }

        // Solar repeats.
        return when (type) {
            RepeatType.ONCE -> now.toLocalDate().atTime(t)
                .let { if (it.isAfter(now)) it else it.plusDays(1) }

            RepeatType.WEEKLY ->
                if (days == 0) null else (0..7).map { now.toLocalDate().plusDays(it.toLong()).atTime(t) }
                    .firstOrNull { it.isAfter(now) && days and (1 shl (it.dayOfWeek.value - 1)) != 0 }

            RepeatType.INTERVAL -> {
                val n = intervalDays.coerceAtLeast(1).toLong()
                val s = if (lunarMode) lunarStartSolar() ?: return null else LocalDate.ofEpochDay(startEpochDay)
                // Rounds the elapsed days up to the next multiple of n. For example, with the
                // start on day 0, now on day 10 and n=3, this gives day 12.
                var d = if (now.toLocalDate().isBefore(s)) s else s.plusDays(
                    (((now.toLocalDate().toEpochDay() - s.toEpochDay()) + n - 1) / n) * n
                )
                // If the time on that day has already passed, one more full period is added.
                if (!d.atTime(t).isAfter(now)) d = d.plusDays(n)
                d.atTime(t)
            }

            RepeatType.MONTHLY -> {
                // Months are stepped from the 1st so plusMonths never clamps the day. The day is
                // clamped to each month's length, so 31 becomes 28 or 29 in February. The window
                // covers 25 months.
                if (months and 0xFFF == 0) null else (0L..24L)
                    .asSequence()
                    .map { now.toLocalDate().withDayOfMonth(1).plusMonths(it) }
                    .filter { months and (1 shl (it.monthValue - 1)) != 0 }
                    .map { ym ->
                        ym.withDayOfMonth(minOf(monthDay.coerceIn(1, 31), ym.lengthOfMonth()))
                            .atTime(t)
                    }
                    .firstOrNull { it.isAfter(now) }
            }

            RepeatType.YEARLY -> {
                val start = LocalDate.ofEpochDay(startEpochDay)
                val monthly = type == RepeatType.MONTHLY
                val n = (if (monthly) intervalMonths else intervalYears).coerceAtLeast(1).toLong()
                fun at(k: Long): LocalDateTime =
                    (if (monthly) start.plusMonths(k * n) else start.plusYears(k * n)).atTime(t)

                // Jump near elapsed/n instead of walking every period from the start.
                val elapsed =
                    if (monthly) (now.year - start.year) * 12L + (now.monthValue - start.monthValue) else (now.year - start.year).toLong()
                // Starting one period early keeps the loop from skipping a due date when this
                // year's month and day come before the start's. For example, start 2020, now 2025,
                // n=2 gives k=1 (2022), and the loop advances to 2026.
                var k = maxOf(0L, elapsed / n - 1)
                while (!at(k).isAfter(now)) k++
                at(k)
            }

            // LUNAR and RANGE have already returned above. This arm keeps the `when` exhaustive.
            RepeatType.LUNAR, RepeatType.RANGE -> null
        }
    }

    /**
     * Solar date of the lunar start date. `lunarYear` acts as the start anchor; 0 uses the
     * current lunar year.
     */

    fun lunarStartSolar(): LocalDate? {
        // With no anchor, the current lunar year is used, falling back to the solar year when
        // conversion gives null.
        val y0 = if (lunarYear > 0) lunarYear else KoreanLunar.fromSolar(LocalDate.now())?.year
        ?: LocalDate.now().year
        return Lunar.toSolar(y0, lunarMonth, lunarDay, false)
    }

    private fun lunarYearOf(d: LocalDate) = KoreanLunar.fromSolar(d)?.year ?: d.year

    /** Up to `n` next triggers, each paired with whether it falls in a lunar leap month. */
    fun upcoming(n: Int, now: LocalDateTime = LocalDateTime.now()): List<Pair<LocalDateTime, Boolean>> {
        // ONCE yields at most one entry. Otherwise feeding each result back in would return a
        // trigger on every following day.
        if (type == RepeatType.ONCE) return listOfNotNull(nextTrigger(now)?.let { it to false })
        val out = ArrayList<Pair<LocalDateTime, Boolean>>()
        var cur = now
        repeat(n) {
            // The list stops early when there are no further triggers. Passing `x` back in works
            // because nextTrigger is strictly after its argument.
            val x = nextTrigger(cur) ?: return out
            val lp = if (lunarMode) KoreanLunar.fromSolar(x.toLocalDate())?.leap == true else false
            out += x to lp
            cur = x
        }
        return out
    }

    fun toJson(): JSONObject = JSONObject().apply {
        put("id", id); put("h", hour); put("m", minute); put("en", enabled)
        put("label", label); put("type", type.name); put("days", days)
        put("iv", intervalDays); put("sd", startEpochDay)
        put("lm", lunarMonth); put("ld", lunarDay); put("ll", lunarLeap); put("vib", vibrate)
        put("im", intervalMonths); put("iy", intervalYears); put("mo", months); put("md", monthDay)
        // A null ringtone is stored as "", and fromJson maps "" back to null.
        put("lu", lunarMode); put("ly", lunarYear); put("rt", ringtone ?: ""); put("ed", endEpochDay)
    }

    companion object {
        /** Migrate old cadence n (every n months/years) to a months bitmask. */
        fun migrateMonths(startMonth: Int, n: Int): Int {
            val k = n.coerceIn(1, 12)
            var m = 0
            // For example, startMonth 3 and n=4 set March, July and November (bits 2, 6 and 10).
            for (mo in 1..12) if (Math.floorMod(mo - startMonth, 12) % k == 0) m = m or (1 shl (mo - 1))
            return m
        }

        /**
         * A missing "sd" reads as epoch day 0.
         */
        fun fromJson(o: JSONObject) = Alarm(
            id = o.getInt("id"), hour = o.getInt("h"), minute = o.getInt("m"),
            enabled = o.getBoolean("en"), label = o.optString("label"),
            type = runCatching { RepeatType.valueOf(o.getString("type")) }
                .getOrDefault(RepeatType.ONCE),
            days = o.optInt("days"),
            intervalDays = o.optInt("iv", 1),
            startEpochDay = o.optLong("sd"),
            lunarMonth = o.optInt("lm", 1),
            lunarDay = o.optInt("ld", 1),
            lunarLeap = o.optBoolean("ll"),
            vibrate = o.optBoolean("vib", true),
            ringtone = o.optString("rt").ifEmpty { null },
            intervalMonths = o.optInt("im", 1).coerceAtLeast(1),
            intervalYears = o.optInt("iy", 1).coerceAtLeast(1)
        ).let { a ->
            (if (o.has("mo")) a.copy(
                months = o.optInt("mo", 4095), monthDay = o.optInt("md", 1).coerceIn(1, 31)
            )
            else { // migrate old N-month cadence on the original start date
                // Records without "mo" derive the month mask and day from the start date and the
                // old month cadence.
                val sd = LocalDate.ofEpochDay(a.startEpochDay)
                a.copy(months = migrateMonths(sd.monthValue, a.intervalMonths), monthDay = sd.dayOfMonth)
            }).copy(
                lunarMode = o.optBoolean("lu"), lunarYear = o.optInt("ly", 0),
                endEpochDay = o.optLong("ed", a.startEpochDay)
            )
        }.let {
            // A stored LUNAR type is rewritten on load, the same mapping nextTrigger applies.
            if (it.type == RepeatType.LUNAR) it.copy(
                type = RepeatType.YEARLY,
                intervalYears = 1,
                lunarMode = true,
                lunarYear = 0
            ) else it
        }
    }
}
