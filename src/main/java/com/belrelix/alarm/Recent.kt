package com.belrelix.alarm

// 최근 타이머 한 항목. id 는 목록 키, sec 는 길이(초), sound 는 null(기본 알람음)·"stop"·URI.
data class Recent(val id: Int, val sec: Long, val label: String, val sound: String?)
