/*
 * Plays a short click through one SoundPool shared app-wide, built on first use with the
 * application context. play respects the view's sound-effects setting, while toggle always adds
 * haptic feedback.
 */
package com.belrelix.alarm

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import android.view.HapticFeedbackConstants
import android.view.View

// 짧은 클릭음(R.raw.tick). 휠·달력은 play, 스위치·시작 같은 토글은 toggle(소리 + 진동).
object Tick {
    private var pool: SoundPool? = null
    private var sound = 0

    fun init(ctx: Context) {
        // This guard keeps repeated calls from building a second pool.
        if (pool != null) return
        pool = SoundPool.Builder().setMaxStreams(2).setAudioAttributes(
            AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).build()
        ).build().also { sound = it.load(ctx.applicationContext, R.raw.tick, 1) }
    }

    fun play(ctx: Context, view: View) {
        init(ctx)
        if (view.isSoundEffectsEnabled) pool?.play(sound, 0.6f, 0.6f, 1, 0, 1f)
    }

    fun toggle(ctx: Context, view: View) {
        play(ctx, view)
        view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
    }
}
