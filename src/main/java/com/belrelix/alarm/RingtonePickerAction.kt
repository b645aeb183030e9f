/*
 * Launches the system ringtone picker, limited to alarm sounds and given a fixed title, with the
 * current sound preselected when there is one.
 */
package com.belrelix.alarm

import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult

internal class RingtonePickerAction(
    private val picker: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val sound: String?
) : () -> Unit {
    override fun invoke() {
        // When sound is null or "stop", no existing URI is passed. Any other value is parsed as a
        // URI.
        picker.launch(
            Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
                .putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM)
                .putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, sound?.takeIf { it != "stop" }?.let(Uri::parse))
                .putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "사운드")
        )
    }
}
