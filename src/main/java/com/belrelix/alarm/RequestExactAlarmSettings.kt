/*
 * Callable that opens the system page where the user lets this app schedule exact alarms.
 */
package com.belrelix.alarm

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

internal class RequestExactAlarmSettings(
    private val ctx: Context,
) : () -> Unit {
    override fun invoke() {
        // That settings action exists from API 31, so earlier versions skip it.
        if (Build.VERSION.SDK_INT >= 31) {
            ctx.startActivity(
                Intent(
                    Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                    Uri.parse("package:${ctx.packageName}"),
                )
            )
        }
    }
}
