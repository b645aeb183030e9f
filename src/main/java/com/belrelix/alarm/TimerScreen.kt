/*
 * Renders the timer's full-screen dialog and its running view, with a ring that counts down, the
 * alarm time, pause/resume and cancel buttons, and a card for the label and sound. TimerScreen
 * loads TimerCtl once, collects its state and recents flows, and holds the setup fields that it
 * hands to TimerScreenContent. Running redraws each frame from a wall-clock value while the timer
 * is not paused, and sends every button press to TimerCtl. LabelSoundCard keeps the label text and
 * the sound dialog local, and reports changes only through its callbacks. soundName turns a stored
 * sound value into display text.
 */
package com.belrelix.alarm

import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.view.View
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameMillis
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import java.time.Instant
import java.time.ZoneId

internal val Green = Color(0xFF30D158)
internal val GreenBg = Color(0xFF0F3317)
private val OrangeBg = Color(0xFF3D2309)
private val GreyBtn = Color(0xFF2C2C2E)

/**
 * Shows one running or paused timer. Every button and card edit goes to TimerCtl instead of
 * changing cur, so the screen changes only when a new cur arrives.
 */
@Composable
internal fun Running(cur: TimerState) {
    val ctx = LocalContext.current
    val view = LocalView.current
    // Wall-clock time that drives the countdown. It is shared by the digits and the ring.
    var now by remember { mutableLongStateOf(System.currentTimeMillis()) }
    // Keyed on cur, so each new state cancels the old loop. A paused state refreshes now once and
    // stops. Otherwise now is updated once per frame until the effect leaves composition.
    LaunchedEffect(cur) {
        now = System.currentTimeMillis()
        if (cur.paused) return@LaunchedEffect
        while (true) { withFrameMillis { }; now = System.currentTimeMillis() }
    }
    // derivedStateOf makes readers of remainWhole recompose only when the whole-second value
    // changes, not on every frame. remember(cur) rebuilds it for each new state.
    val remainWhole by remember(cur) {
        derivedStateOf { TimerFmt.ceilSec(cur.remainMs(now)) }
    }
    val remainMs = remainWhole * 1000
    // A paused timer has no fixed end, so its end is projected from the current clock on each
    // recomposition. For example, pausedRemainMs of 90 000 at 10:00:00 gives 10:01:30.
    val endMs = if (cur.paused) System.currentTimeMillis() + cur.pausedRemainMs else cur.endMs
    val ring = Instant.ofEpochMilli(endMs).atZone(ZoneId.systemDefault())
    Column(Modifier.verticalScroll(rememberScrollState())) {
        Box(
            Modifier.fillMaxWidth().aspectRatio(1f).padding(20.dp),
            contentAlignment = Alignment.Center,
        ) {
            // The Canvas reads now directly, so the ring moves every frame while the digits change
            // only once a second.
            Canvas(Modifier.fillMaxSize()) {
                // Both arcs are inset by half the stroke width and shrunk by a full width, which
                // keeps the stroke inside the square box.
                val sw = 7.dp.toPx()
                drawArc(
                    color = GreyBtn, startAngle = 0f, sweepAngle = 360f, useCenter = false,
                    topLeft = Offset(sw / 2, sw / 2),
                    size = Size(size.width - sw, size.height - sw),
                    style = Stroke(width = sw),
                )
                // Fraction of the timer left. For example, 30 000 ms remaining of a 120 s total
                // gives 0.25.
                val frac = (cur.remainMs(now).toFloat() / (cur.totalSec * 1000f)).coerceIn(0f, 1f)
                val gap = 4f
                // A fixed 4° gap is taken off the arc. With frac 0.25 the sweep is 86°. Once frac
                // is below about 1.1% the sweep clamps to 0 and the orange arc is not drawn.
                val sweep = (360f * frac - gap).coerceAtLeast(0f)
                // Angles run clockwise from 3 o'clock, so -90 is the top. With sweep 86 the arc
                // runs from -178 to -92: it ends 2° short of the top, and its far end moves toward
                // the top as time runs out.
                if (sweep > 0) drawArc(
                    color = Ios.orange, startAngle = -90f - gap / 2 - sweep,
                    sweepAngle = sweep, useCenter = false,
                    topLeft = Offset(sw / 2, sw / 2),
                    size = Size(size.width - sw, size.height - sw),
                    style = Stroke(width = sw, cap = StrokeCap.Round),
                )
            }
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // Dimmed while paused, because the projected alarm time then shifts with the
                // clock.
                Text(
                    "🔔 ${time12(ring.hour, ring.minute)}",
                    color = Ios.grey,
                    fontSize = 20.sp,
                    modifier = Modifier.alpha(if (cur.paused) 0.5f else 1f),
                )
                // The font is smaller for totals of an hour or more.
                Text(
                    TimerFmt.clock(remainWhole),
                    color = Color.White, fontSize = if (cur.totalSec >= 3600) 68.sp else 86.sp,
                    fontWeight = FontWeight.Thin,
                    modifier = Modifier.padding(vertical = 18.dp),
                )
                Text(TimerFmt.total(cur.totalSec), color = Color.White, fontSize = 18.sp)
            }
        }
        // Whether the right button shows pause or resume depends on cur.paused at composition.
        // Both buttons call Tick.toggle before the TimerCtl action.
        ButtonsRow(
            left = "✕", leftEnabled = true, onLeft = { Tick.toggle(ctx, view); TimerCtl.cancel(ctx) },
            right = if (cur.paused) "▶" else "❚❚",
            rightColor = if (cur.paused) Green else Ios.orange,
            rightBg = if (cur.paused) GreenBg else OrangeBg,
            rightEnabled = true,
            onRight = {
                Tick.toggle(ctx, view)
                if (cur.paused) TimerCtl.resume(ctx) else TimerCtl.pause(ctx)
            },
        )
        // A blank label is replaced by the default label text. A null sound is sent as
        // update(clear = true) rather than as a sound value.
        LabelSoundCard(
            label = cur.label,
            onLabel = { TimerCtl.update(ctx, label = it.ifBlank { "타이머" }) },
            sound = cur.sound,
            onSound = {
                if (it == null) TimerCtl.update(ctx, clear = true) else TimerCtl.update(ctx, sound = it)
            },
        )
    }
}

/**
 * Lays out two round buttons at opposite ends of a full-width row.
 */
@Composable
internal fun ButtonsRow(
    left: String, leftEnabled: Boolean, onLeft: () -> Unit,
    right: String, rightColor: Color, rightBg: Color,
    rightEnabled: Boolean, onRight: () -> Unit,
) {
    Row(
        Modifier.fillMaxWidth().padding(vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        RoundBtn(left, Color.White, GreyBtn, leftEnabled, onLeft)
        RoundBtn(right, rightColor, rightBg, rightEnabled, onRight)
    }
}

/**
 * When disabled, the button is drawn at half alpha and clicks are turned off. The "✕" glyph
 * ignores fg and uses a fixed light colour, which is further dimmed when disabled. Font size is
 * chosen by glyph.
 */
@Composable
private fun RoundBtn(
    text: String, fg: Color, bg: Color, enabled: Boolean, onClick: () -> Unit,
) {
    Box(
        Modifier.size(82.dp).alpha(if (enabled) 1f else 0.5f)
            .clip(CircleShape).background(bg)
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text,
            color = if (text == "✕") Color(0xFFEBEBF0).copy(alpha = if (enabled) 1f else 0.6f) else fg,
            fontSize = if (text == "✕") 30.sp else if (text == "❚❚") 26.sp else 32.sp,
            fontWeight = FontWeight.Light,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Sound values take three forms: the string "stop", null for the default sound, or a ringtone URI
 * string. The label is committed on Done and on focus loss. Done then clears focus, which fires
 * focus loss, so onLabel must accept the same text more than once.
 */
@Composable
internal fun LabelSoundCard(
    label: String, onLabel: (String) -> Unit,
    sound: String?, onSound: (String?) -> Unit,
) {
    val ctx = LocalContext.current
    val focus = LocalFocusManager.current
    // Keyed on label, so a new label from the caller replaces any text that has not been
    // committed.
    var text by remember(label) { mutableStateOf(label) }
    var pick by remember { mutableStateOf(false) }
    // Only a result that carries a picked URI reaches onSound. A cancelled pick, or one with no
    // URI, leaves the sound unchanged.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { r ->
        r.data?.getParcelableExtra<Uri>(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)?.let { onSound(it.toString()) }
    }
    Column(
        Modifier.fillMaxWidth().padding(top = 8.dp)
            .clip(RoundedCornerShape(22.dp)).background(Ios.bg)
            .padding(vertical = 6.dp),
    ) {
        Row(
            Modifier.padding(horizontal = 20.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("레이블", color = Color.White, fontSize = 17.sp)
            BasicTextField(
                value = text,
                onValueChange = { text = it },
                modifier = Modifier.weight(1f).padding(start = 16.dp)
                    .onFocusLost { onLabel(text) },
                textStyle = TextStyle(color = Ios.grey, fontSize = 17.sp, textAlign = TextAlign.End),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = {
                    onLabel(text); focus.clearFocus()
                }),
                singleLine = true,
                cursorBrush = SolidColor(Ios.orange),
            )
        }
        HorizontalDivider(Modifier.padding(horizontal = 20.dp), thickness = .5.dp, color = Color(0xFF38383A))
        Row(
            Modifier.fillMaxWidth().clickable { pick = true }.padding(horizontal = 20.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("사운드", modifier = Modifier.weight(1f), color = Color.White, fontSize = 17.sp)
            Text(soundName(ctx, sound) + "  ›", color = Ios.grey, fontSize = 17.sp)
        }
    }
    if (pick) {
        AlertDialog(
            onDismissRequest = { pick = false },
            confirmButton = {},
            title = { Text("사운드") },
            text = {
                Column {
                    // Each entry pairs a title with its action. The first two send the "stop"
                    // string and null. The third opens the system ringtone picker.
                    listOf("실행 중단" to {
                        onSound("stop")
                    }, "기본 알람음" to {
                        onSound(null)
                    }, "다른 사운드 선택…" to {
                        // EXTRA_RINGTONE_EXISTING_URI preselects the current sound in the picker,
                        // or nothing when sound is null. This value is also passed when sound is
                        // "stop".
                        val intent = Intent(RingtoneManager.ACTION_RINGTONE_PICKER).apply {
                            putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION)
                            putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "타이머 완료 사운드")
                            putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, sound?.let { Uri.parse(it) })
                        }
                        picker.launch(intent)
                    }).forEach { (t, f) ->
                        val sel = (t == "실행 중단" && sound == "stop") ||
                                (t == "기본 알람음" && sound == null) ||
                                (t.startsWith("다른") && sound != null && sound != "stop")
                        // The dialog closes right after the action runs. A picker result arrives
                        // later through the launcher callback.
                        Row(Modifier.fillMaxWidth().clickable { f(); pick = false }.padding(vertical = 12.dp)) {
                            Text(if (sel) "✓" else "", modifier = Modifier.width(24.dp), color = Ios.orange)
                            Text(if (t.startsWith("다른") && sel) soundName(ctx, sound) else t,
                                color = Color.White, fontSize = 17.sp)
                        }
                    }
                }
            },
            containerColor = Ios.bg,
        )
    }
}

/**
 * The two sentinel values map to fixed text. A URI is looked up once per value through
 * remember(s). Any failure or null title falls back to generic text.
 */
@Composable
fun soundName(ctx: Context, s: String?): String = when {
    s == "stop" -> "실행 중단"
    s == null -> "기본 알람음"
    else -> remember(s) {
        runCatching {
            RingtoneManager.getRingtone(ctx, Uri.parse(s))?.getTitle(ctx)
        }.getOrNull() ?: "사운드"
    }
}

/**
 * Hosts the timer as a full-screen black dialog with a gradient, and closes through onClose.
 */
@Composable
fun TimerScreen(onClose: () -> Unit) {
    val ctx = LocalContext.current
    val view = LocalView.current

    // Runs once per entry into composition, not on recomposition.
    LaunchedEffect(Unit) { TimerCtl.load(ctx) }
    val st = TimerCtl.state.collectAsState()
    val recents = TimerCtl.recents.collectAsState()

    // These setup fields live in TimerScreen rather than in its content, so they persist across
    // the content's changes as long as this dialog stays composed. Being plain remember, they are
    // lost when the activity is recreated.
    val h = remember { mutableStateOf(0) }
    val m = remember { mutableStateOf(0) }
    val s = remember { mutableStateOf(0) }
    val wheelKey = remember { mutableStateOf(0) }
    val label = remember { mutableStateOf("타이머") }
    val sound = remember { mutableStateOf<String?>(null) }
    val editMode = remember { mutableStateOf(false) }

    Dialog(onDismissRequest = onClose,
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false)) {
        Surface(Modifier.fillMaxSize(), color = Color.Black) {
            Box(
                Modifier
                    .fillMaxSize()
                    .background(Brush.verticalGradient(listOf(Color(0xFF14182C), Color.Black)))
            ) {
                // The running view or the setup list with the recent timers.
                TimerScreenContent(st, onClose, recents, editMode, wheelKey, h, m, s, ctx, view, label, sound)
            }
        }
    }
}

// Calls f whenever this element reports that it is not focused.
private fun Modifier.onFocusLost(f: () -> Unit): Modifier =
    onFocusChanged { if (!it.isFocused) f() }
