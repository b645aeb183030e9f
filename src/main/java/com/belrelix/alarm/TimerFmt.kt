package com.belrelix.alarm

// 타이머 시간 표기.
object TimerFmt {
    // m:ss, 한 시간부터는 h:mm:ss.
    fun clock(sec: Long): String {
        val h = sec / 3600; val m = sec % 3600 / 60; val s = sec % 60
        return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%d:%02d".format(m, s)
    }

    // 길이를 말로: 1시간 2분 3초. 0 인 부분은 뺀다.
    fun total(sec: Long): String = listOf(sec / 3600 to "시간", sec % 3600 / 60 to "분", sec % 60 to "초")
        .filter { it.first > 0 }.joinToString(" ") { "${it.first}${it.second}" }.ifEmpty { "0초" }

    // endMs 까지 남은 ms, 0 아래로는 내려가지 않음.
    fun remainAt(now: Long, endMs: Long): Long = (endMs - now).coerceAtLeast(0L)

    // 올림한 초: 1 ms 남아도 1초.
    fun ceilSec(ms: Long): Long = (ms + 999) / 1000
}
