/*
 * Turns alarm settings into Korean display text: time12 gives a 12-hour clock with 오전/오후,
 * rangeText joins two epoch days with DAY_FMT, and describe picks one phrase per RepeatType,
 * reading days as a 7-bit weekday mask and months as a 12-bit mask.
 */
package com.belrelix.alarm

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

// 요일 이름: index 0 = 월요일 = days 의 bit 0 ... 6 = 일요일.
val DAY_NAMES = listOf("월", "화", "수", "목", "금", "토", "일")

// "다음:" 날짜 형식, 예: 12월 17일 (목).
val FMT: DateTimeFormatter = DateTimeFormatter.ofPattern("M월 d일 (E)", Locale.KOREAN)

private val DAY_FMT = DateTimeFormatter.ofPattern("yyyy.M.d")

// 오전/오후 h:mm. 0시와 12시는 12로 보인다.
fun time12(h: Int, m: Int): String =
    "${if (h < 12) "오전" else "오후"} ${if (h % 12 == 0) 12 else h % 12}:${"%02d".format(m)}"

// 기간 문구. 끝이 시작보다 앞이면 시작일 하루만.
fun rangeText(start: Long, end: Long): String =
    "${LocalDate.ofEpochDay(start).format(DAY_FMT)} ~ ${LocalDate.ofEpochDay(maxOf(start, end)).format(DAY_FMT)}"

// 카드에 보이는 반복 요약.
fun describe(a: Alarm): String {
    val lunar = if (a.lunarMode) "음력 " else ""
    return when (a.type) {
        RepeatType.ONCE -> "한 번"
        // Only the low 7 bits count; e.g. days = 0b0010101 sets bits 0, 2 and 4, giving 매주 월 수 금.
        RepeatType.WEEKLY -> when (a.days and 0x7F) {
            0 -> "요일 없음"
            0x7F -> "매일"
            else -> "매주 " + DAY_NAMES.filterIndexed { i, _ -> a.days and (1 shl i) != 0 }.joinToString(" ")
        }
        RepeatType.INTERVAL -> lunar + if (a.intervalDays <= 1) "매일" else "${a.intervalDays}일마다"
        RepeatType.MONTHLY -> when (a.months and 0xFFF) {
            0 -> "달 없음"
            0xFFF -> "매월"
            else -> (1..12).filter { a.months and (1 shl (it - 1)) != 0 }.joinToString(",") + "월"
        } + " $lunar${a.monthDay}일"
        RepeatType.YEARLY, RepeatType.LUNAR -> {
            // LUNAR always reads 매년, whatever intervalYears holds; e.g. YEARLY with intervalYears
            // 3 gives 3년마다.
            val every = if (a.intervalYears <= 1 || a.type == RepeatType.LUNAR) "매년" else "${a.intervalYears}년마다"
            if (a.lunarMode || a.type == RepeatType.LUNAR) "$every 음력 ${a.lunarMonth}월 ${a.lunarDay}일"
            else LocalDate.ofEpochDay(a.startEpochDay).let { "$every ${it.monthValue}월 ${it.dayOfMonth}일" }
        }
        RepeatType.RANGE -> "기간 " + rangeText(a.startEpochDay, a.endEpochDay)
    }
}
