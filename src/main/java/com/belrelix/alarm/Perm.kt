package com.belrelix.alarm

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.os.Build

// 알람이 제때 화면을 띄우며 울리는 데 필요한 권한. 설정 화면은 RequestExactAlarmSettings / FullScreenIntentSettings.
enum class Perm(val title: String) {
    EXACT_ALARM("정확한 시간 알람"),
    FULL_SCREEN_INTENT("전체 화면 알림");

    companion object {
        // 아직 허용되지 않은 권한들. 비어 있으면 알람을 맞출 수 있다.
        fun missing(ctx: Context): List<Perm> = buildList {
            if (Build.VERSION.SDK_INT >= 31 && !ctx.getSystemService(AlarmManager::class.java).canScheduleExactAlarms()) add(EXACT_ALARM)
            if (Build.VERSION.SDK_INT >= 34 && !ctx.getSystemService(NotificationManager::class.java).canUseFullScreenIntent()) add(FULL_SCREEN_INTENT)
        }
    }
}
