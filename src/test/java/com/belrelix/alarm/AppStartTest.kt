/*
 * Finds the launcher activity through the package manager instead of naming a class, and starts it
 * with an empty alarm store. The test then checks that the first screen is the alarm list's empty
 * state. It collects every merged semantics text from the Compose root and prints them, so a
 * failing run shows what was on screen.
 */
package com.belrelix.alarm

import android.app.Activity
import android.app.Application
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The start: the manifest's launcher activity opens the alarm list. Also the README's start command. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test fun launcherOpensAlarmList() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // With an empty saved list, the empty-state message is the text the test expects.
        runBlocking { Repo.save(app, emptyList()) }
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val cls = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(cls, launch).setup().get()
        // Runs pending main-thread work so that the first composition has settled before its
        // semantics are read.
        ShadowLooper.idleMainLooper()
        val root = (activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ComposeView).getChildAt(0) as RootForTest
        val texts = root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
            .flatMap { it.config.getOrElse(SemanticsProperties.Text) { emptyList() } }.map { it.text }
        println("${cls.simpleName}:\n" + texts.joinToString("\n") { "  $it" })
        assertTrue(texts.toString(), "알람이 없어요. + 를 눌러 추가하세요" in texts)
    }
}
