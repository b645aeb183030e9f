package com.belrelix.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import java.time.ZoneId

// AlarmManager 로 알람을 건다. 요청 코드 = 알람 id, 스누즈는 따로(SNOOZE + id)라서 정규 일정과 겹치지 않는다.
object Scheduler {
    private const val SNOOZE = 1_000_000
    const val SNOOZE_MIN = 5L

    private fun am(ctx: Context) = ctx.getSystemService(AlarmManager::class.java)

    private fun fire(ctx: Context, id: Int, snooze: Boolean): PendingIntent = PendingIntent.getBroadcast(
        ctx, if (snooze) SNOOZE + id else id,
        Intent(ctx, AlarmReceiver::class.java).putExtra("id", id).putExtra("snooze", snooze),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    // 알람 시계 아이콘을 누르면 앱을 연다.
    private fun show(ctx: Context): PendingIntent = PendingIntent.getActivity(
        ctx, 0, Intent(ctx, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE
    )

    internal fun armAt(ctx: Context, ms: Long, op: PendingIntent) =
        am(ctx).setAlarmClock(AlarmManager.AlarmClockInfo(ms, show(ctx)), op)

    // 켜져 있고 다음 시각이 있으면 그때로 걸고, 아니면 취소.
    fun schedule(ctx: Context, a: Alarm) {
        val next = if (a.enabled) a.nextTrigger() else null
        if (next == null) return cancel(ctx, a.id)
        armAt(ctx, next.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), fire(ctx, a.id, false))
    }

    fun cancel(ctx: Context, id: Int) = am(ctx).cancel(fire(ctx, id, false))

    // SNOOZE_MIN 분 뒤 같은 알람을 snooze=true 로 한 번 더. 정규 일정은 그대로.
    fun snooze(ctx: Context, id: Int) =
        armAt(ctx, System.currentTimeMillis() + SNOOZE_MIN * 60_000, fire(ctx, id, true))

    suspend fun rescheduleAll(ctx: Context) = Repo.all(ctx).filter { it.enabled }.forEach { schedule(ctx, it) }
}
