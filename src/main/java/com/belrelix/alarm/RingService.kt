/*
 * Each start first silences any earlier ring through quiet, releasing the player, cancelling
 * vibration and cancelling a pending alarm lookup, so a new start replaces an ongoing ring. The
 * three fields hold that state for quiet and onDestroy to clear, and the audio focus taken for the
 * stop sound is kept until onDestroy gives it back.
 */
package com.belrelix.alarm

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.IBinder
import android.os.VibrationEffect
import android.os.Vibrator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// 울림 서비스(포그라운드). 알람: id 의 알람을 읽어 그 사운드(없으면 기본 알람음)를 반복 재생하고 진동.
// 타이머: timer=true, label, total, sound. sound "stop"(실행 중단)은 울리지 않고 오디오 포커스만 가져가
// 다른 재생을 멈춘다. 어느 쪽이든 전체 화면 알림이 RingActivity 를 같은 extras 로 연다. STOP 은 모두 끈다.
class RingService : Service() {
    private var player: MediaPlayer? = null
    private var focus: AudioFocusRequest? = null
    private var job: Job? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Runs before every branch, including STOP, so the stop path also silences the current
        // ring.
        quiet()
        if (intent == null || intent.action == "STOP") return stop()
        val timer = intent.getBooleanExtra("timer", false)
        val title = if (timer) intent.getStringExtra("label") ?: "타이머" else "알람"
        // Goes foreground before the sound starts, so the service is already foreground while the
        // alarm lookup runs; putExtras copies every incoming extra into the RingActivity intent.
        startForeground(1, notice(this, Intent(this, RingActivity::class.java).putExtras(intent), title))
        if (timer) {
            // 울린 타이머는 지운다(저장된 최근 목록을 덮지 않도록 먼저 읽음).
            TimerCtl.load(this); TimerCtl.cancel(this)
            ring(intent.getStringExtra("sound"), false)
        } else job = CoroutineScope(Dispatchers.Main).launch {
            val a = Repo.get(this@RingService, intent.getIntExtra("id", -1))
            if (a == null) stop() else ring(a.ringtone, a.vibrate)
        }
        return START_NOT_STICKY
    }

    private fun ring(sound: String?, vibrate: Boolean) {
        if (sound == "stop") {
            val am = getSystemService(AudioManager::class.java)
            // AUDIOFOCUS_GAIN asks other players to stop; the request is kept so onDestroy can
            // abandon it, and the service ends right away.
            focus = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).build().also { am.requestAudioFocus(it) }
            stop()
            return
        }
        // A null sound falls back to the system's default alarm ringtone.
        val uri = sound?.let(Uri::parse) ?: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
        player = MediaPlayer().apply {
            setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build())
            setDataSource(this@RingService, uri)
            isLooping = true
            prepare()
            start()
        }
        // The waveform waits 0 ms, vibrates 800 ms and pauses 800 ms, and repeat index 0 loops it
        // until cancel.
        if (vibrate) getSystemService(Vibrator::class.java)
            .vibrate(VibrationEffect.createWaveform(longArrayOf(0, 800, 800), 0))
    }

    private fun quiet() {
        job?.cancel()
        player?.release(); player = null
        getSystemService(Vibrator::class.java).cancel()
    }

    /**
     * Returns START_NOT_STICKY so onStartCommand can return its result directly.
     */
    private fun stop(): Int {
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        quiet()
        focus?.let { getSystemService(AudioManager::class.java).abandonAudioFocusRequest(it) }
        super.onDestroy()
    }

    companion object {
        private const val CHANNEL = "ring"

        // 높은 중요도 알림. 전체 화면 인텐트와 본문 탭이 모두 ring 을 연다.
        private fun notice(ctx: Context, ring: Intent, title: String): Notification {
            val nm = ctx.getSystemService(NotificationManager::class.java)
            nm.createNotificationChannel(NotificationChannel(CHANNEL, "알람", NotificationManager.IMPORTANCE_HIGH))
            // The id extra is the request code, so different alarms get separate PendingIntents,
            // and timer intents, which carry no id, use 0; FLAG_UPDATE_CURRENT replaces the extras
            // of an existing one.
            val pi = PendingIntent.getActivity(ctx, ring.getIntExtra("id", 0), ring.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            return Notification.Builder(ctx, CHANNEL).setSmallIcon(R.drawable.ic_fg).setContentTitle(title)
                .setCategory(Notification.CATEGORY_ALARM).setContentIntent(pi).setFullScreenIntent(pi, true)
                .setOngoing(true).build()
        }

        // 서비스를 못 띄웠을 때: 알림 2 가 RingActivity(fallback=true)를 열고, 그쪽에서 서비스를 띄운다.
        fun postFallback(ctx: Context, id: Int) {
            val ring = Intent(ctx, RingActivity::class.java).putExtra("id", id).putExtra("fallback", true)
            // Id 2 keeps this notice apart from the foreground notice, which uses id 1.
            ctx.getSystemService(NotificationManager::class.java).notify(2, notice(ctx, ring, "알람"))
        }
    }
}
