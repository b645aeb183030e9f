package com.belrelix.alarm

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime

// 음력 반복 알람의 발생일 계산.
object Lunar {
    /**
     * fromY..toY 각 해의 음력(m.d) → [양력일, 윤달 여부] 목록, 양력일 순.
     * 그 해 윤달이 m월이면 윤달 발생도 포함.
     */
    fun occurrences(m: Int, d: Int, fromY: Int, toY: Int): List<Pair<LocalDate, Boolean>> =
        (fromY..toY).flatMap { y ->
            listOfNotNull(
                toSolar(y, m, d, false)?.let { it to false },
                if (y in KoreanLunar.MIN_YEAR..KoreanLunar.MAX_YEAR &&
                    KoreanLunar.leapMonth(y) == m) toSolar(y, m, d, true)?.let { it to true } else null,
            )
        }.sortedBy { it.first }

    /** now 이후 다음 n개 발생 (now.year-1 ~ now.year+4 범위 내). */
    fun upcoming(m: Int, d: Int, hour: Int, minute: Int, n: Int, now: LocalDateTime =
        LocalDateTime.now()): List<Pair<LocalDate, Boolean>> =
        occurrences(m, d, now.year - 1, now.year + 4)
            .filter { LocalDateTime.of(it.first, LocalTime.of(hour, minute)).isAfter(now) }
            .take(n)
    // 음력 → 양력. 그 해 윤달이 m월일 때만 leap 적용, d는 그 달 일수로 잘림
    fun toSolar(y: Int, m: Int, d: Int, leap: Boolean): LocalDate? {
        // Years outside the table return null before DATA is indexed.
        if (y !in KoreanLunar.MIN_YEAR..KoreanLunar.MAX_YEAR) return null
        // leap is honored only if year y's leap month is m; otherwise the regular month is used.
        val useLeap = leap && KoreanLunar.leapMonth(y) == m
        val dim = KoreanLunar.monthDays(y, m, useLeap)
        // d is clamped, e.g. day 30 in a 29-day month becomes 29.
        return KoreanLunar.toSolar(y, m, d.coerceAtMost(dim), useLeap)
    }
}
