/*
 * Handles an alarm broadcast by starting RingService in the foreground for the alarm id, posting a
 * fallback notification if that throws, then in the background rescheduling a repeating alarm or
 * disabling it; snooze broadcasts skip that last step.
 */
package com.belrelix.alarm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(ctx: Context, intent: Intent) {
        val id = intent.getIntExtra("id", -1)
        val snooze = intent.getBooleanExtra("snooze", false)
        // 最優先でFGS起動、失敗時はフォールバック通知
        try {
            ctx.startForegroundService(Intent(ctx, RingService::class.java).putExtra("id", id))
        } catch (e: Exception) {
            Log.e("Alarm", "FGS start failed", e)
            RingService.postFallback(ctx, id)
        }
        // goAsync keeps the broadcast alive until finish runs in the finally block, which also
        // covers the early return when the alarm is not found.
        val p = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val a = Repo.get(ctx, id) ?: return@launch
                if (!snooze) {
                    if (a.type != RepeatType.ONCE && a.nextTrigger() != null) Scheduler.schedule(ctx, a)
                    else Repo.upsert(ctx, a.copy(enabled = false))
                }
            } finally { p.finish() }
        }
    }
}
