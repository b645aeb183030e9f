package com.belrelix.alarm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// 부팅 시 알람 재등록 + 타이머 복원.
// goAsync() 로 재등록이 끝날때까지 receiver 살려둠.
class BootReceiver : BroadcastReceiver() {
    override fun onReceive(ctx: Context, intent: Intent) {
        val p = goAsync()
        // Runs on the calling thread, before the background reschedule starts.
        TimerCtl.restore(ctx)//타이머 복원.
        CoroutineScope(Dispatchers.IO).launch {
            Scheduler.rescheduleAll(ctx)
            // Must come after rescheduleAll; finishing earlier releases the receiver mid-work.
            p.finish()
        }
    }
}
