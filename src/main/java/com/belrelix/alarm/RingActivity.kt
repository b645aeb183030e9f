/*
 * Shows a full-screen ringing screen for an alarm or a finished timer, even over the lock screen.
 * If it was opened from the fallback notification, it starts RingService itself and cancels
 * notification 2. The launching intent's extras decide which label and buttons appear. Every
 * button stops RingService with a STOP action and closes the screen; snooze first calls
 * Scheduler.snooze, and restart first calls TimerCtl.start.
 */
package com.belrelix.alarm

import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.LocalTime

class RingActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the screen appear above the keyguard and wake the display when ringing starts on a
        // locked phone.
        setShowWhenLocked(true)
        setTurnScreenOn(true)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Falls back to -1 when the extra is missing, and that value is passed unchanged to
        // RingService and Scheduler.snooze.
        val alarmId = intent.getIntExtra("id", -1)
        // Открыто через запасное уведомление: запускаем сервис звонка и убираем уведомление.
        if (savedInstanceState == null && intent.getBooleanExtra("fallback", false)) {
            // This runs only on first creation, so a recreated activity does not start the service
            // or cancel the notification again; if the start fails, the error is logged and the
            // screen still shows.
            try {
                startForegroundService(Intent(this, RingService::class.java).putExtra("id", alarmId))
            } catch (e: Exception) { Log.e("Alarm", "FGS from activity failed", e) }
            getSystemService(NotificationManager::class.java).cancel(2)
        }
        // Shared by every button, so sound stops and the activity finishes whichever action is
        // taken.
        val stop: () -> Unit = {
            startService(Intent(this, RingService::class.java).setAction("STOP")); finish()
        }
        setContent {
            MaterialTheme {
                Column(Modifier.fillMaxSize().padding(32.dp), verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally) {
                    // The time is read while composing, and nothing here schedules a refresh, so
                    // the shown clock does not tick.
                    val t = LocalTime.now()
                    Text(time12(t.hour, t.minute), fontSize = 64.sp)
                    val isTimer = intent.getBooleanExtra("timer", false)
                    Text(if (isTimer) intent.getStringExtra("label") ?: "타이머" else "알람", fontSize = 24.sp)
                    Spacer(Modifier.height(48.dp))
                    if (isTimer) {
                        // Restarts the timer with the same total, label and sound from the intent;
                        // a missing total becomes 0.
                        Button(onClick = {
                            TimerCtl.start(this@RingActivity,
                                intent.getLongExtra("total", 0L),
                                intent.getStringExtra("label") ?: "타이머",
                                intent.getStringExtra("sound"))
                            stop()
                        }, Modifier.fillMaxWidth().height(64.dp)) { Text("다시 시작") }
                        Spacer(Modifier.height(16.dp))
                        OutlinedButton(onClick = { stop() }, Modifier.fillMaxWidth().height(64.dp)) { Text("멈춤") }
                    } else {
                        // Reschedules this alarm id before the ringing stops.
                        Button(onClick = { Scheduler.snooze(this@RingActivity, alarmId); stop() },
                            Modifier.fillMaxWidth().height(64.dp)) { Text("스누즈") }
                        Spacer(Modifier.height(16.dp))
                        OutlinedButton(onClick = { stop() }, Modifier.fillMaxWidth().height(64.dp)) { Text("멈춤") }
                    }
                }
            }
        }
    }
}
