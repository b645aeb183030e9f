package com.belrelix.alarm

// 반복 유형. LUNAR 는 예전 기록용(불러올 때 음력 YEARLY 로 바뀜).
enum class RepeatType { ONCE, WEEKLY, INTERVAL, MONTHLY, YEARLY, LUNAR, RANGE }
