/*
 * Keeps the single timer and the recent list in two StateFlows and mirrors both to preferences as
 * JSON. Every timer change goes through set, which publishes the state, saves it and then re-arms
 * the alarm, so the flow, the stored copy and AlarmManager stay in step. A running timer is stored
 * by its end time and a paused one by its remaining milliseconds, so time keeps counting while the
 * app is not running.
 */
package com.belrelix.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONArray
import org.json.JSONObject

// 타이머 하나와 최근 타이머 목록. SharedPreferences 에 저장(부팅 때 동기로 복원).
// 진행 중이면 끝나는 시각에 RingService(timer=true, label, total, sound)를 건다.
object TimerCtl {
    private val _state = MutableStateFlow<TimerState?>(null)
    val state: StateFlow<TimerState?> = _state
    private val _recents = MutableStateFlow<List<Recent>>(emptyList())
    val recents: StateFlow<List<Recent>> = _recents

    private fun prefs(ctx: Context) = ctx.getSharedPreferences("timer", Context.MODE_PRIVATE)

    fun load(ctx: Context) {
        val p = prefs(ctx)
        // A missing state key gives a null timer, and an empty stored sound turns back into null.
        _state.value = p.getString("state", null)?.let { JSONObject(it) }?.run {
            TimerState(getLong("total"), getLong("end"), getLong("remain"), getBoolean("paused"),
                getString("label"), optString("sound").ifEmpty { null })
        }
        _recents.value = JSONArray(p.getString("recents", "[]")).let { a ->
            (0 until a.length()).map { a.getJSONObject(it) }.map {
                Recent(it.getInt("id"), it.getLong("sec"), it.getString("label"), it.optString("sound").ifEmpty { null })
            }
        }
    }

    // 부팅 후: 저장된 타이머를 읽고, 진행 중이면 끝 시각을 다시 건다.
    fun restore(ctx: Context) {
        load(ctx)
        arm(ctx, state.value)
    }

    // 0초는 시작하지 않는다. 같은 초+레이블(RecentText)의 최근 항목은 하나만, 맨 앞에.
    fun start(ctx: Context, totalSec: Long, label: String, sound: String?) {
        if (totalSec <= 0L) return
        val key = RecentText(Recent(0, totalSec, label, sound))
        val old = _recents.value.firstOrNull { RecentText(it) == key }
        // A repeated entry keeps its id, and a new one gets the highest id plus one; e.g. ids 2
        // and 5 give 6, and an empty list gives 1.
        val id = old?.id ?: ((_recents.value.maxOfOrNull { it.id } ?: 0) + 1)
        // Removal is by identity, so only the matched entry moves to the front.
        _recents.value = listOf(Recent(id, totalSec, label, sound)) + _recents.value.filter { it !== old }
        set(ctx, TimerState(totalSec, System.currentTimeMillis() + totalSec * 1000, 0L, false, label, sound))
    }

    fun pause(ctx: Context) {
        // Pausing a timer that is already paused, or absent, does nothing.
        val s = state.value?.takeIf { !it.paused } ?: return
        set(ctx, s.copy(paused = true, pausedRemainMs = s.remainMs()))
    }

    fun resume(ctx: Context) {
        // The new end is now plus the time that was left; e.g. 90,000 ms remaining ends 90 s after
        // resume.
        val s = state.value?.takeIf { it.paused } ?: return
        set(ctx, s.copy(paused = false, endMs = System.currentTimeMillis() + s.pausedRemainMs))
    }

    fun cancel(ctx: Context) = set(ctx, null)

    // 진행 중 타이머의 레이블·사운드 변경. clear 면 사운드를 기본(null)으로.
    fun update(ctx: Context, label: String? = null, sound: String? = null, clear: Boolean = false) {
        // A null label or sound keeps the old value, so clear is the only way to reset the sound
        // to the default.
        val s = state.value ?: return
        set(ctx, s.copy(label = label ?: s.label, sound = if (clear) null else sound ?: s.sound))
    }

    fun deleteRecent(ctx: Context, r: Recent) {
        _recents.value = _recents.value.filter { it.id != r.id }
        save(ctx)
    }

    private fun set(ctx: Context, s: TimerState?) {
        _state.value = s
        save(ctx)
        arm(ctx, s)
    }

    // 진행 중이면 끝 시각에 걸고, 멈춤·없음이면 해제.
    private fun arm(ctx: Context, s: TimerState?) {
        // PendingIntent matching ignores extras, so the intent built from a null state still
        // cancels the armed timer.
        if (s == null || s.paused) ctx.getSystemService(AlarmManager::class.java).cancel(end(ctx, null))
        else Scheduler.armAt(ctx, s.endMs, end(ctx, s))
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT gives the timer one PendingIntent slot, whose extras
     * are replaced on each arm.
     */
    private fun end(ctx: Context, s: TimerState?): PendingIntent = PendingIntent.getForegroundService(
        ctx, 0,
        Intent(ctx, RingService::class.java).putExtra("timer", true).putExtra("label", s?.label)
            .putExtra("total", s?.totalSec ?: 0L).putExtra("sound", s?.sound),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    private fun save(ctx: Context) {
        val s = state.value
        prefs(ctx).edit()
            .putString("state", s?.let {
                JSONObject().put("total", it.totalSec).put("end", it.endMs).put("remain", it.pausedRemainMs)
                    .put("paused", it.paused).put("label", it.label).put("sound", it.sound ?: "").toString()
            })
            .putString("recents", JSONArray(_recents.value.map {
                JSONObject().put("id", it.id).put("sec", it.sec).put("label", it.label).put("sound", it.sound ?: "")
            }).toString())
            .apply()
    }
}
