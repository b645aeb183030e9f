package com.belrelix.alarm

import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction

/**
 * Every control reads the current alarm from a on each recomposition.
 */
@Composable
internal fun ColumnScope.EditDialogSectionContent(
    commitLabel: () -> Unit,
    a: MutableState<Alarm>,
    labelFocused: MutableState<Boolean>,
    picker: ManagedActivityResultLauncher<Intent, ActivityResult>,
    ctx: Context,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // This is a single-line field with no decoration or placeholder. Edits go through the
        // handler built from a, and Done calls commitLabel.
        BasicTextField(
            value = editDialogAlarm(a).label,
            onValueChange = EditDialogLabelChanged(a),
            modifier = Modifier.weight(1f).then(Modifier.padding(vertical = 6.dp)).then(Modifier.onFocusChanged(onFocusChanged = EditDialogFocusChanged(labelFocused))),
            textStyle = TextStyle(color = Ios.white, fontSize = 16.sp),
            cursorBrush = SolidColor(Ios.orange),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = EditDialogLabelDone(commitLabel)),
            singleLine = true,
            decorationBox = { innerTextField -> innerTextField() },
        )
        // Confirm button is only shown while the label field has focus
        if (isLabelFocused(labelFocused)) {
            // Tapping this button calls commitLabel, the same as the keyboard's Done action. Clip
            // comes before background so the fill is rounded. Clickable comes before padding so
            // the padded area also takes taps.
            Box(modifier = Modifier.clip(RoundedCornerShape(14.dp)).then(Modifier.background(Ios.orange)).then(Modifier.clickable(onClick = { commitLabel() })).then(Modifier.padding(horizontal = 14.dp, vertical = 6.dp)), contentAlignment = Alignment.TopStart) {
                Text(text = "확인", color = Ios.white, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            }
        }
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(text = "진동", modifier = Modifier.weight(1f), color = Ios.white)
        Switch(checked = editDialogAlarm(a).vibrate, onCheckedChange = EditDialogVibrateChanged(a), colors = SwitchDefaults.colors(checkedTrackColor = Ios.orange))
    }
    // Tapping anywhere in the full-width row, including the title, starts the handler built from
    // picker.
    Row(modifier = Modifier.fillMaxWidth().then(Modifier.clickable(onClick = EditDialogPickRingtone(picker))).then(Modifier.padding(vertical = 8.dp)), verticalAlignment = Alignment.Top) {
        Text(text = "사운드", modifier = Modifier.weight(1f), color = Ios.white)
        val it = editDialogAlarm(a).ringtone
        // A null ringtone and a URI that RingtoneManager cannot turn into a Ringtone both show the
        // same fallback title. The title is looked up again on every recomposition.
        val title = if (it != null) RingtoneManager.getRingtone(ctx, Uri.parse(it))?.getTitle(ctx) ?: "기본" else "기본"
        Text(text = "$title ›", color = Ios.grey)
    }
}
