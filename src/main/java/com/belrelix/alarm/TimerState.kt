package com.belrelix.alarm

/**
 * 단일 타이머 세션 상태.
 */
data class TimerState(
    /** 총 길이(초). */
    val totalSec: Long,
    /** 만료 시각 (System.currentTimeMillis() 기준). */
    val endMs: Long,
    /** pause 시점의 잔여 ms. paused 일 때만 사용. */
    val pausedRemainMs: Long,
    val paused: Boolean,
    /** 사용자 지정 라벨. */
    val label: String,
    /** 선택된 알람음 (없으면 null). */
    val sound: String?,
) {
    /** 현재 잔여 ms. pause 면 [pausedRemainMs] 그대로, 진행 중이면 [endMs] 까지의 잔여. */
    fun remainMs(now: Long = System.currentTimeMillis()): Long =
        if (paused) pausedRemainMs else TimerFmt.remainAt(now, endMs)
}
