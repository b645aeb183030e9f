package com.belrelix.alarm

// 음력 날짜: 연, 월, 일, 윤달 여부.
data class Lunar4(val year: Int, val month: Int, val day: Int, val leap: Boolean)
