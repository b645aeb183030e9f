/*
 * Callable that opens the system page for this app's full-screen intent permission.
 */
package com.belrelix.alarm

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

internal class FullScreenIntentSettings(
    private val ctx: Context,
) : () -> Unit {
    override fun invoke() {
        // That settings action exists only from API 34, so older versions do nothing here.
        if (Build.VERSION.SDK_INT >= 34) {
            ctx.startActivity(
                Intent(
                    Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT,
                    Uri.parse("package:${ctx.packageName}"),
                )
            )
        }
    }
}
