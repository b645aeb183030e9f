/*
 * Converts between Korean lunar dates and solar dates by counting days from a fixed anchor, using
 * one packed Long per lunar year. leapMonth, yearDays and monthDays read fields from that table.
 * toSolar adds year and month lengths forward into a day offset, and fromSolar subtracts the same
 * lengths until the offset falls inside a month.
 */
package com.belrelix.alarm

import java.time.LocalDate

// 음력/양력 변환 — 연도별 비트 인코딩 테이블 기반.
// 1900-01-31 = 음력 1900년 1월 1일. 테이블 + 월별 일수 누적. 범위 1900-2050.
object KoreanLunar {
    const val MIN_YEAR = 1900
    const val MAX_YEAR = 2050

    // 1900-01-31 기준점
    private val ANCHOR = LocalDate.of(1900, 1, 31)

    // 1900~2050 각 음력 연도를 비트로 인코딩한 테이블
    //   bits 0-11 : m월(1..12)은 bit (12-m). 1 = 큰달(30일), 0 = 작은달(29일).
    //   bits 12-15: 윤달이 있으면 몇월, 없으면 0.
    //   bit 16    : 윤달이 큰달이면 1, 작은달이면 0.
    //   bits 17-25: 그 해 총 일수.
    private val DATA = longArrayOf(
        2197849277, 2193884334, 2194016855, 2197706061, 3267628326, 2194017685,
        2197898837, 2193884522, 3267758509, 2197824861, 2193884334, 2197842523, 3267627597, 2193886501,
        2197839273, 2194017109, 3267626346, 2197826266, 2194016605, 2197845179, 3267626139, 2193885771,
        2197838667, 2193884841, 3267627732, 2197965749, 2193883830, 2194016603, 3271566647, 2193884311,
        2197710422, 2193886794, 3267759781, 2197903017, 2194015669, 2193883830, 3271637166, 2193885486,
        2197912717, 2193886357, 3267628362, 2197908874, 2194017129, 2194015597, 3271639643, 2193883741,
        2193885485, 2197826859, 3267627669, 2197847381, 2193886026, 2194017109, 3271644501, 2194015451,
        2193883739, 2197895255, 3267626283, 2197850779, 2193884821, 2193884842, 3271584490, 2194016949,
        2193884342, 2197834414, 3267758679, 2193884455, 2197698342, 2194017685, 3271587509, 2193884522,
        2194016685, 2197837021, 3267626158, 2193885774, 2197835085, 2193886501, 3271593305, 2193886036,
        2194017642, 2197907802, 3267758427, 2193884315, 2197834395, 2193885771, 3271600935, 2193884837,
        2193884884, 2197973877, 3267625654, 2194016603, 2197836983, 2193884311, 3267626571, 2197698378,
        2194017957, 2197849817, 3267757485, 2193883830, 2197838190, 2193885486, 3267628182, 2197835413,
        2193886538, 2194017701, 3271567189, 2193884524, 2197977787, 2193883741, 3267627309, 2197839019,
        2193885845, 2193886026, 3271637834, 2194017109, 2197853533, 2193884346, 3267758683, 2197837143,
        2193884459, 2193885845, 3271576469, 2193884842, 2194016981, 2197825205, 3267626166, 2197842542,
        2194016855, 2193884455, 3271448230, 2194017683, 2193884586, 2197830506, 3267758445, 2197861551,
        2193884334, 2193885773, 3271650573, 2193886501, 2193886546, 2197839316, 3267758954, 2194016621,
        2197824859, 2193884315, 3271588439, 2193885771, 2193885989, 2197904165, 3267626708, 2194016986,
        2197895350)

    /**
     * The index is the year minus MIN_YEAR, so callers must pass a year in MIN_YEAR..MAX_YEAR or
     * the array lookup throws.
     */
    private fun data(y: Int) = DATA[y - MIN_YEAR]

    fun leapMonth(y: Int): Int = data(y).shr(12).and(0xF).toInt()

    fun yearDays(y: Int): Int = data(y).shr(17).and(0x1FF).toInt()

    // m: 1..12 (음력 월). leap = 그 달의 윤달인지
    fun monthDays(y: Int, m: Int, leap: Boolean): Int {
        val d = data(y)
        // A leap request returns 0 when the year's leap month is not m, and toSolar treats 0 as an
        // invalid month. Otherwise bit 16 picks 30 or 29 days.
        return if (leap) when {
            leapMonth(y) != m -> 0
            d.shr(16).and(1) == 1L -> 30
            else -> 29
        } else {
            // Month m reads bit 12-m, so month 1 is bit 11 and month 12 is bit 0.
            if (d.shr(12 - m).and(1) == 1L) 30 else 29
        }
    }

    fun toSolar(y: Int, m: Int, d: Int, leap: Boolean): LocalDate? {
        // A bad year, a bad month or a day below 1 gives null before the table is read.
        if (y !in MIN_YEAR..MAX_YEAR || m !in 1..12 || d < 1) return null
        val dim = monthDays(y, m, leap)
        if (dim == 0 || d > dim) return null

        var offset = 0L
        for (yy in MIN_YEAR until y) offset += yearDays(yy)
        val lp = leapMonth(y)
        for (mo in 1 until m) {
            offset += monthDays(y, mo, false)
            // A leap month sits right after its regular month, so its days are added only once
            // that month number has been passed.
            if (lp == mo) offset += monthDays(y, mo, true)
        }
        // For a leap date, the regular month with the same number comes first and is skipped
        // whole.
        if (leap) offset += monthDays(y, m, false)
        // Days are 1-based, so lunar 1900-1-1 gives offset 0 and maps to ANCHOR itself.
        offset += d - 1

        val result = ANCHOR.plusDays(offset)
        // A solar result past the year MAX_YEAR gives null.
        return result.takeIf { it.year <= MAX_YEAR }
    }

    fun fromSolar(date: LocalDate): Lunar4? {
        var offset = date.toEpochDay() - ANCHOR.toEpochDay()
        if (offset < 0) return null

        var y = MIN_YEAR
        // Subtracts whole years, which leaves offset as the 0-based day within lunar year y.
        while (y <= MAX_YEAR && offset >= yearDays(y)) { offset -= yearDays(y); y++ }
        if (y > MAX_YEAR) return null

        val lp = leapMonth(y)
        for (m in 1..12) {
            // For the leap month's number, the regular month is tried before the leap one, the
            // same order toSolar counts in.
            val order = if (lp == m) listOf(false, true) else listOf(false)
            for (isLeap in order) {
                val dim = monthDays(y, m, isLeap)
                if (offset < dim) return Lunar4(y, m, offset.toInt() + 1, isLeap)
                offset -= dim
            }
        }
        return null
    }
}
