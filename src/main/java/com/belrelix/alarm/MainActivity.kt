/*
 * Hosts the alarm app's single Compose screen in a dark Material theme. MainScreen collects the
 * alarm list from Repo as state, filters it by the chosen ListFilter and shows the cards. Its own
 * remembered states decide which overlay is open: the edit dialog while editing is non-null, the
 * timer screen while showTimer is true, and the permission dialog while permScreen is nonzero.
 * Actions that need permissions go through permOk, which refreshes the missing list and opens that
 * dialog when something is lacking.
 */
package com.belrelix.alarm

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Only sets the Compose content; all screen state lives inside MainScreen.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { MaterialTheme(colorScheme = darkColorScheme()) { MainScreen() } }
    }
}

// 메인 화면 상태 읽기/쓰기.
internal fun readAlarms(alarms: State<List<Alarm>>): List<Alarm> = alarms.value
internal fun writeEditing(editing: MutableState<Alarm?>, a: Alarm?) { editing.value = a }
internal fun readOpenId(openId: MutableState<Int?>): Int? = openId.value
internal fun writeOpenId(openId: MutableState<Int?>, id: Int?) { openId.value = id }
internal fun writePermScreen(permScreen: MutableState<Int>, v: Int) { permScreen.value = v }
internal fun readFilter(filter: MutableState<ListFilter>): ListFilter = filter.value
internal fun writeFilter(filter: MutableState<ListFilter>, f: ListFilter) { filter.value = f }
internal fun writeShowTimer(showTimer: MutableState<Boolean>, v: Boolean) { showTimer.value = v }

/** 알람 목록(필터 칩, 카드), +, 타이머, 편집 창, 타이머 화면, 권한 화면. */
@Composable
fun MainScreen() {
    val ctx = LocalContext.current
    val view = LocalView.current
    val scope = rememberCoroutineScope()
    // Starts empty, so the filter's empty text shows until Repo's flow first emits.
    val alarms = Repo.flow(ctx).collectAsState(initial = emptyList())
    val filter = remember { mutableStateOf(ListFilter.ALL) }
    val openId = remember { mutableStateOf<Int?>(null) }
    val highlightId = remember { mutableStateOf<Int?>(null) }
    val editing = remember { mutableStateOf<Alarm?>(null) }
    // Zero hides the permission dialog; any other value shows it.
    val permScreen = remember { mutableStateOf(0) }
    val showTimer = remember { mutableStateOf(false) }
    // permOk 와 ON_RESUME 때마다 채운다(관찰자는 붙는 순간에도 ON_RESUME 을 받는다).
    val missing = remember { mutableStateOf(emptyList<Perm>()) }
    // 권한이 필요한 동작마다 다시 확인하고, 모자라면 권한 화면을 연다.
    val permOk: () -> Boolean = remember {
        { Perm.missing(ctx).also { missing.value = it }.isEmpty().also { if (!it) OpenPermScreen(permScreen)() } }
    }
    // 설정에서 돌아오면 다시 확인하고, 다 허용됐으면 권한 화면을 닫는다.
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Keyed on lifecycle, so a new owner gets a fresh observer; ObserverDisposable supplies the
    // effect's dispose result.
    DisposableEffect(lifecycle) {
        val observer = LifecycleEventObserver { _, e ->
            if (e == Lifecycle.Event.ON_RESUME) {
                // Unlike permOk, this refresh never opens the dialog; it can only close it once
                // the list is empty.
                missing.value = Perm.missing(ctx)
                if (missing.value.isEmpty()) writePermScreen(permScreen, 0)
            }
        }
        lifecycle.addObserver(observer)
        ObserverDisposable(lifecycle, observer)
    }
    // 저장한 카드는 잠깐 강조했다가 되돌린다.
    LaunchedEffect(highlightId.value) {
        // The effect restarts with each new highlightId, so saving another card within 1500 ms
        // cancels the pending clear and starts the delay again.
        if (highlightId.value != null) { delay(1500); highlightId.value = null }
    }

    Column(Modifier.fillMaxSize().background(Color.Black).systemBarsPadding().padding(horizontal = 16.dp)) {
        Row(Modifier.fillMaxWidth().height(56.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("알람", color = Ios.white, fontSize = 34.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            Text("타이머", color = Ios.orange, fontSize = 17.sp,
                modifier = Modifier.clickable(onClick = ShowTimerIfPermitted(permOk, showTimer)).padding(12.dp))
            Text("+", color = Ios.orange, fontSize = 30.sp,
                modifier = Modifier.clickable(onClick = NewAlarmIfPermitted(permOk, alarms, editing)).padding(12.dp))
        }
        // One chip per ListFilter entry, in declaration order; the selected one matches the
        // current filter.
        Row { ListFilter.entries.forEach { IosChip(readFilter(filter) == it, it.label, SelectFilter(it, ctx, view, filter)) } }
        // Filtering runs on each recomposition over the full list, so a change to either the
        // alarms or the filter reflows the cards.
        val shown = readAlarms(alarms).filter(readFilter(filter)::matches)
        if (shown.isEmpty()) Text(readFilter(filter).empty, color = Ios.grey, textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth().padding(top = 48.dp))
        else LazyColumn(Modifier.fillMaxSize().padding(top = 8.dp), verticalArrangement = Arrangement.spacedBy(10.dp),
            content = AlarmListContent(shown, ctx, view, scope, openId, highlightId, editing, permOk))
    }
    // The dialog stays composed only while editing holds an alarm; clearing it removes the dialog.
    editing.value?.let { a ->
        EditDialog(a, onDismiss = { writeEditing(editing, null) }) { saved ->
            scope.launch { if (!saveAndSchedule(ctx, saved)) permOk() }
            // The dialog closes and the card is highlighted at once, before the launched save
            // finishes; a false result from saveAndSchedule then calls permOk to show what is
            // missing.
            writeEditing(editing, null)
            highlightId.value = saved.id
        }
    }
    if (showTimer.value) TimerScreen(onClose = { writeShowTimer(showTimer, false) })
    // The dialog shows the missing list from the most recent refresh.
    if (permScreen.value != 0) PermScreen(missing.value, ctx) { writePermScreen(permScreen, 0) }
}

/** 빠진 권한 목록과 각 설정 화면으로 가는 버튼. */
@Composable
private fun PermScreen(missing: List<Perm>, ctx: Context, onClose: () -> Unit) {
    Dialog(onDismissRequest = onClose) {
        Surface(shape = RoundedCornerShape(20.dp), color = Ios.card) {
            Column(Modifier.padding(20.dp)) {
                Text("권한이 필요해요", color = Ios.white, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                // One line per missing permission, each titled through PermTitles.
                Text(missing.joinToString("\n", transform = PermTitles), color = Ios.grey, modifier = Modifier.padding(vertical = 12.dp))
                // A settings button shows only for a permission still missing, so at most two
                // appear besides 닫기.
                if (Perm.EXACT_ALARM in missing) TextButton(onClick = RequestExactAlarmSettings(ctx)) { Text("정확한 알람 설정 열기") }
                if (Perm.FULL_SCREEN_INTENT in missing) TextButton(onClick = FullScreenIntentSettings(ctx)) { Text("전체 화면 알림 설정 열기") }
                TextButton(onClick = onClose) { Text("닫기") }
            }
        }
    }
}
