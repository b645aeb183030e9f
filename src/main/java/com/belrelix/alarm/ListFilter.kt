/*
 * List-tab filters. Each has a tab label and an empty-list message, and matches decides whether an
 * alarm's repeat type belongs to the filter.
 */
package com.belrelix.alarm

// 리스트 탭 필터 — 반복 유형 기준.
enum class ListFilter(val label: String, val empty: String) {
    ALL("전체", "알람이 없어요. + 를 눌러 추가하세요"),
    ONCE("한 번", "한 번 울리는 알람이 없어요"),
    DAILY("매일", "요일·일마다 반복 알람이 없어요"),
    MONTHLY("매월", "매월 반복 알람이 없어요"),
    YEARLY("매년", "매년 반복 알람이 없어요");

    fun matches(a: Alarm) = when (this) {
        ALL -> true
        ONCE -> a.type == RepeatType.ONCE
        // DAILY covers three repeat types.
        DAILY -> a.type == RepeatType.WEEKLY || a.type == RepeatType.INTERVAL
                || a.type == RepeatType.RANGE
        MONTHLY -> a.type == RepeatType.MONTHLY
        // LUNAR alarms are listed under YEARLY.
        YEARLY -> a.type == RepeatType.YEARLY || a.type == RepeatType.LUNAR
    }
}
