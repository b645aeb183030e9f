/*
 * Draws one row for a saved recent timer: a large clock of its seconds, a caption, and a round
 * play button on the right. The row's tap handler is an ApplyRecent object that receives the
 * recent together with the hour, minute, second, label, sound and wheel-key states the caller
 * passes in. The play button's StartRecent handler is made fresh on each composition from the
 * context, view and recent. The edit-mode state only decides whether the play button is drawn.
 */
package com.belrelix.alarm

import android.content.Context
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Tapping the row runs ApplyRecent. The play button instead starts this recent (StartRecent).
 */
@Composable
internal fun RecentRowContent(
  recent: Recent,
  hState: MutableState<Int>,
  mState: MutableState<Int>,
  sState: MutableState<Int>,
  labelState: MutableState<String>,
  soundState: MutableState<String?>,
  wheelKeyState: MutableState<Int>,
  editModeState: MutableState<Boolean>,
  ctx: Context,
  view: View
) {
  // Keyed on recent alone, so the same handler survives recompositions until the row shows a
  // different entry; the state holders are captured when it is built.
  val onTap = remember(recent) {
    ApplyRecent(recent, hState, mState, sState, labelState, soundState, wheelKeyState)
  }
  // background and clickable come before padding, so the 10dp vertical padding is both black and
  // tappable.
  Row(
    modifier = Modifier.fillMaxWidth().background(Color.Black).clickable(onClick = onTap).padding(vertical = 10.dp),
    verticalAlignment = Alignment.CenterVertically,
    horizontalArrangement = Arrangement.Start
  ) {
    // weight(1f) gives the text column all width the play button leaves; in edit mode, with no
    // button, it spans the whole row.
    Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
      Text(
        text = TimerFmt.clock(recent.sec),
        color = Color(0xFF98989F),
        fontSize = 58.sp,
        fontWeight = FontWeight.ExtraLight,
        lineHeight = 60.sp
      )
      // Entries with the default label show their total duration instead
      Text(text = if (recent.label == "타이머") TimerFmt.total(recent.sec) else recent.label, color = Color(0xFF98989F), fontSize = 14.sp)
    }
    // Play button is hidden while editing
    if (!editModeState.value) Box(
      modifier = Modifier
        .size(62.dp)
        .clip(CircleShape)
        .background(GreenBg)
        .clickable(onClick = StartRecent(ctx, view, recent)),
      contentAlignment = Alignment.Center
    ) {
      Text(text = "▶", color = Green, fontSize = 26.sp)
    }
  }
}
