/*
 * Adds a test alarm when this receiver gets a broadcast. Off the main thread, it builds an alarm a
 * given number of minutes from now, stores it through Repo, schedules it with Scheduler, then ends
 * the broadcast that goAsync kept open.
 */
package com.belrelix.alarm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import java.time.LocalDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// 테스트용 디버그 알람 등록기
// extra: min(분, 기본 2) 뒤로 알람 추가, label(기본 "테스트"), daily(반복 여부)
class DebugReceiver : BroadcastReceiver() {
    override fun onReceive(ctx: Context, intent: Intent) {
        val p = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            // With no min extra, at 10:59 this gives 11:01. Only the hour and minute go into the
            // alarm, so the date part is dropped.
            val t = LocalDateTime.now().plusMinutes(intent.getIntExtra("min", 2).toLong())
            // The new id is one above the largest stored id, so an empty store gives id 1.
            val id = (Repo.all(ctx).maxOfOrNull { it.id } ?: 0) + 1//기존 최대 id + 1
            val a = Alarm(
                  id = id, hour = t.hour, minute = t.minute,
                  label = intent.getStringExtra("label") ?: "테스트",
                  // daily 면 INTERVAL, 아니면 ONCE
                  type = if (intent.getBooleanExtra("daily", false))
                              RepeatType.INTERVAL else RepeatType.ONCE,
            )
            Repo.upsert(ctx, a)
            Scheduler.schedule(ctx, a)
            Log.i("AlarmDebug", "added $a next=${a.nextTrigger()}")
            p.finish()
        }
    }
}
