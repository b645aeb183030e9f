/*
 * Named Compose colors for the dark iOS-style theme. Each one is a fixed ARGB value, shared as a
 * constant.
 */
package com.belrelix.alarm

import androidx.compose.ui.graphics.Color

// iOS 스타일 색상
object Ios {
    val bg       = Color(0xFF1C1C1E)  // 배경
    val card     = Color(0xFF2C2C2E)
    val bar      = Color(0xFF3A3A3C)
    val grey     = Color(0xFF8E8E93)
    val yellow   = Color(0xFFFFD60A)
    val yellowBar= Color(0xFF4A4220)
    val orange   = Color(0xFFFF9F0A)
    val white    = Color.White
}
