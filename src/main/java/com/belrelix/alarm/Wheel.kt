package com.belrelix.alarm

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.LocalDate
import kotlin.math.abs
import kotlinx.coroutines.launch

// 루프 모드에서 항목 목록을 반복하는 횟수. 사실상 "끝 없음".
private const val LOOPS = 2000

// 휠 항목 높이(선택 막대와 같은 높이). 가시 7칸.
internal val ITEM_H = 44.dp
private const val VISIBLE = 7

/** WheelPicker 선택막대. 폭·색은 modifier/color로 조절. */
@Composable
fun WheelBar(modifier: Modifier = Modifier, color: Color = Ios.bar) {
    Box(
        modifier
            .fillMaxWidth()
            .height(ITEM_H)
            .background(color, RoundedCornerShape(10.dp))
    )
}

/** iOS 휠피커: 부드럽게 구르며(fling) 항목 정중앙(선택막대)에 스냅.
 *  중심 항목이 바뀔 때 클릭음 + 진동. */
@Composable
fun WheelPicker(
    items: List<String>,
    selected: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier = Modifier.width(72.dp),
    loop: Boolean = false,
    bar: Boolean = true,
    // 선택(정중앙) 항목 글자 색.
    accent: Color = Ios.white,
    // (옵션) 스크롤 중 정중앙 항목의 절대 인덱스가 바뀔 때마다 호출.
    // 시간 휠(TimeWheel)의 오전/오후 전환 판정에 쓴다.
    onCenter: ((Int) -> Unit)? = null,
    // 글자 크기. 기본 26sp.
    textSize: TextUnit = 26.sp,
    // false 면 중심이 바뀌어도 진동 없이 클릭음만.
    haptic: Boolean = true,
) {
    // At least 1, so % n and coerceIn(0, n - 1) never fail on an empty list; rows then show "".
    val n = items.size.coerceAtLeast(1)
    val pad = VISIBLE / 2
    val total = if (loop) n * LOOPS else n
    val sel = selected.coerceIn(0, n - 1)
    // 루프: 선택값 유지하려면 한가운데 블록의 같은 항목부터 시작(양끝에 붙어 시작하면 못 굴려서 고착됨)
    val initial = sel + if (loop) n * 1000 else 0
    // With LOOPS = 2000 the start index sits in block 1000, about 1000 full turns from either end.
    // For n = 12 and sel = 4 that is 12004.
    val state = rememberLazyListState(initialFirstVisibleItemIndex = initial)
    val fling = rememberSnapFlingBehavior(lazyListState = state)
    // 상위가 매 리컴포지션마다 새 람다를 넘겨도 effect가 다시 시작되지 않도록 최신 onSelect만 참조.
    val cb = rememberUpdatedState(onSelect)
    // onCenter도 같은 이유로 최신값만 참조.
    val centerCb = rememberUpdatedState(onCenter)
    // 항목 탭 시 해당 칸으로 스크롤하는 데 씀.
    val tapScope = rememberCoroutineScope()
    val hapticFeedback = LocalHapticFeedback.current
    // 중심 아이템 변화 감지 → 클릭음 + 진동
    val ctx = LocalContext.current
    val view = LocalView.current
    LaunchedEffect(Unit) { Tick.init(ctx) }
    LaunchedEffect(state) {
        var last = -1
        snapshotFlow {
            val info = state.layoutInfo
            val c = info.viewportStartOffset + (info.viewportEndOffset - info.viewportStartOffset) / 2
            // The index is absolute, not modulo n; TimeWheel derives its hour blocks from it.
            info.visibleItemsInfo.minByOrNull { abs((it.offset + it.size / 2) - c) }?.index
        }.collect { idx ->
            if (idx != null && idx != last) {
                // The first emission only records the starting row, so opening the picker makes no
                // click or vibration.
                if (last != -1) {
                    if (haptic) hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                    Tick.play(ctx, view)
                }
                last = idx
                // onCenter also runs on that first emission, with the starting index.
                centerCb.value?.invoke(idx)
            }
        }
    }
    // 외부에서 selected가 바뀌면 중앙으로 이동
    LaunchedEffect(n, sel) {
        if (!state.isScrollInProgress) {
            // The vertical padding of pad rows puts the first visible item in the middle row, so
            // its index modulo n is the centered entry.
            val cur = state.firstVisibleItemIndex % n
            // 루프: 같은 블록 안에서 제자리만 보정
            if (cur != sel)
                // Loop mode keeps the block and replaces only the remainder. With n = 12, first
                // visible 12005 and sel 2, the target is 12002, so the wheel moves three rows
                // instead of running back to the start of the list.
                state.animateScrollToItem(if (loop) state.firstVisibleItemIndex - state.firstVisibleItemIndex % n + sel else sel)
        }
    }
    // 스크롤이 멈추면 정중앙 항목을 선택으로 알림
    LaunchedEffect(state, n) {
        // The first value collected is false, so onSelect also runs once at start with the current
        // entry.
        snapshotFlow { state.isScrollInProgress }.collect { scrolling ->
            if (!scrolling) cb.value(state.firstVisibleItemIndex % n)
        }
    }

    // 상위 스크롤과 안 싸우게: 이 피커 안에서 생긴 드래그량을 전부 소비(부모로 안 넘김)
    val noConsume = remember {
        object : NestedScrollConnection {
            /**
             * Returning all remaining scroll and fling marks it consumed, so an enclosing
             * scrollable container does not move when the wheel hits its end.
             */
            override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset = available
            override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity = available
        }
    }

    Box(
        modifier = modifier
            .height(ITEM_H * VISIBLE)
            .nestedScroll(noConsume),
        contentAlignment = Alignment.Center
    ) {
        // 선택막대는 화면 한가운데
        if (bar) WheelBar()
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = state,
            // 위아래 패딩으로 첫/끝 항목도 중앙까지 올 수 있음
            contentPadding = PaddingValues(vertical = ITEM_H * pad),
            horizontalAlignment = Alignment.CenterHorizontally,
            flingBehavior = fling
        ) {
            items(total) { i ->
                val idx = i % n
                // 정중앙(=firstVisibleItemIndex)에서 멀수록 흐리게
                val dist = abs(i - state.firstVisibleItemIndex)
                Box(
                    Modifier
                        .height(ITEM_H)
                        .fillMaxWidth()
                        .clickable {
                            // Selection is reported at tap time. The scroll that follows reports
                            // the same index again when it stops.
                            cb.value(idx)
                            tapScope.launch { state.animateScrollToItem(i) }
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // With pad = 3 the alpha falls by 0.25 per row (0.75, 0.5, 0.25), then stays
                    // at the floor of 0.2.
                    Text(
                        items.getOrElse(idx) { "" },
                        color = if (dist == 0) accent else Ios.white,
                        fontSize = textSize,
                        modifier = Modifier.alpha((1f - dist.toFloat() / (pad + 1)).coerceIn(0.2f, 1f))
                    )
                }
            }
        }
    }
}

/** 오전/오후 · 시 · 분 시간 휠. onChange(시(0~23), 분). */
@Composable
fun TimeWheel(h: Int, m: Int, onChange: (Int, Int) -> Unit) {
    val isPm = h >= 12
    // Hours 0 and 12 both show as 12. For example, 13 becomes 1 with isPm true.
    val h12 = if (h % 12 == 0) 12 else h % 12

    // 콜백 안에서 최신 오전/오후·시·분을 읽기 위해
    val cur = rememberUpdatedState(Triple(isPm, h12, m))

    // 마지막으로 본 시 휠 정중앙 블록(12칸 단위). 초기값은 루프 시작 위치(12*1000 + h12-1)의 블록.
    val lastBlock = remember { mutableStateOf<Int?>((if (h12 == 12) 1 else 0) + 1000) }
    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        WheelBar(Modifier.padding(horizontal = 8.dp))
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 오전(0)｜오후(1)
            WheelPicker(items = listOf("오전", "오후"), selected = if (isPm) 1 else 0,
                onSelect = { onChange(to24(it == 1, curOf(cur).second), curOf(cur).third) }, modifier = Modifier.width(90.dp), bar = false)
            // 시 — 무한 스크롤. 11↔12 경계를 넘으면 onCenter에서 오전/오후를 뒤집는다.
            WheelPicker(items = (1..12).map { "$it" }, selected = h12 - 1, onSelect = { idx -> onChange(to24(curOf(cur).first, idx + 1), curOf(cur).third) }, loop = true, bar = false,
                onCenter = { k ->
                    // 블록 경계(라벨 11→12)를 홀수 번 넘었을 때만 토글
                    val block = Math.floorDiv(k + 1, 12)
                    val last = lastBlockOf(lastBlock)
                    setLastBlock(lastBlock, block)
                    if (last != null && block != last && (block - last) % 2 != 0) {
                        // The shifted block (k + 1) / 12 changes exactly when the center moves
                        // between label 11 and label 12. For example, k = 12010 (label 11) gives
                        // block 1000 and k = 12011 (label 12) gives 1001. A jump of two blocks
                        // lands in the same half of the day, so only an odd difference toggles. A
                        // negative odd difference gives -1 and still counts.
                        val (p, _, mi) = curOf(cur)
                        // k % 12 + 1 is the label now in the center, so the hour follows the wheel
                        // while only the half flips. Label 12 becomes 0 in the morning and 12 in
                        // the afternoon.
                        onChange(to24(!p, k % 12 + 1), mi)
                    }
                }
            )
            // 분 — 무한 스크롤
            WheelPicker(items = (0..59).map { String.format("%02d", it) }, selected = m, onSelect = { idx -> onChange(h, idx) }, loop = true, bar = false)
        }
    }
}
// 콜백 안에서 최신 값을 계산하기 위한 헬퍼
private fun to24(p: Boolean, x: Int): Int { return x % 12 + (if (p) 12 else 0) }
private fun curOf(cur: State<Triple<Boolean, Int, Int>>): Triple<Boolean, Int, Int> = cur.value
private fun lastBlockOf(lastBlock: MutableState<Int?>): Int? = lastBlock.value
private fun setLastBlock(lastBlock: MutableState<Int?>, value: Int?) { lastBlock.value = value }

/** 날짜 휠: 년 / 월 / 일.
 *  년은 작년부터 11년치, 일은 해당 달 길이만큼.
 *  onLive: 스크롤 중 정중앙 날짜를 알림(선택 확정 전), onChange: 확정된 날짜. */
@Composable
fun DateWheel(date: LocalDate, onLive: ((LocalDate) -> Unit)? = null, onChange: (LocalDate) -> Unit) {
    // Years run from last year through nine years ahead, 11 entries. A date outside that range is
    // shown at the nearest end.
    val base = LocalDate.now().year - 1
    val years = (base..base + 10).toList()
    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        WheelBar()
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            // 연 휠 — 폭 넓게(100)
            WheelPicker(
                items = years.map { "${it}년" }, selected = (date.year - base).coerceIn(0, years.size - 1),
                onSelect = { idx ->
                    val ny = years[idx]
                    onChange(LocalDate.of(ny, date.monthValue, minOf(date.dayOfMonth, LocalDate.of(ny, date.monthValue, 1).lengthOfMonth())))
                },
                modifier = Modifier.width(100.dp), bar = false,
                onCenter = { idx -> onLive?.invoke(mkDate(years[idx], date.monthValue, date.dayOfMonth)) })
            // 월
            WheelPicker(items = (1..12).map { "${it}월" }, selected = date.monthValue - 1,
                onSelect = { idx ->
                    onChange(LocalDate.of(date.year, idx + 1, minOf(date.dayOfMonth, LocalDate.of(date.year, idx + 1, 1).lengthOfMonth()))) },
                bar = false, onCenter = { idx -> onLive?.invoke(mkDate(date.year, idx + 1, date.dayOfMonth)) })
            // 일 — 항목 수는 현재 달 길이
            WheelPicker(items = (1..date.lengthOfMonth()).map { "${it}일" }, selected = date.dayOfMonth - 1,
                onSelect = { idx -> onChange(date.withDayOfMonth(idx + 1)) }, bar = false,
                onCenter = { idx -> onLive?.invoke(mkDate(date.year, date.monthValue, idx + 1)) })
        }
    }
}

// 일이 그 달의 마지막 날을 넘으면 마지막 날로 맞춘 날짜. 예: 31일 + 2월 → 2/28(29).
private fun mkDate(y: Int, m: Int, d: Int): LocalDate {
    val day = minOf(d, LocalDate.of(y, m, 1).lengthOfMonth()); return LocalDate.of(y, m, day)
}

/** 가로(수평) 휠 — fling 후 항목 폭 단위로 스냅(중앙 정렬),
 *  중심 항목이 바뀔 때 클릭음 + 진동, 멈추면 중심 항목을 선택으로 알림. */
@Composable
fun HWheelPicker(items: List<String>, selected: Int, onSelect: (Int) -> Unit) {
    val itemW = 72.dp
    val n = items.size.coerceAtLeast(1)
    val sel = selected.coerceIn(0, n - 1)
    val state = rememberLazyListState(initialFirstVisibleItemIndex = sel)
    val fling = rememberSnapFlingBehavior(lazyListState = state)
    val cb = rememberUpdatedState(onSelect)
    val haptic = LocalHapticFeedback.current
    // 소리+진동 = WheelPicker와 동일
    val ctx = LocalContext.current
    val view = LocalView.current
    LaunchedEffect(Unit) { Tick.init(ctx) }

    // 외부에서 selected가 바뀌면 그 칸으로 이동
    LaunchedEffect(n, sel) {
        if (!state.isScrollInProgress && centerIdx(state, n) != sel) {
            // This jumps without animation. The side padding of (width - item width) / 2 puts the
            // target item in the center.
            state.scrollToItem(sel)
        }
    }
    // 중심 아이템이 바뀔 때마다 클릭음 + 진동
    LaunchedEffect(state, n) {
        var last = -1
        snapshotFlow { centerIdx(state, n) }.collect { idx ->
            if (idx != last) {
                if (last != -1) {
                    haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                    Tick.play(ctx, view)
                }
                last = idx
            }
        }
    }
    // 스크롤이 멈추면 중심 항목을 선택으로 알림
    LaunchedEffect(state, n) {
        snapshotFlow { state.isScrollInProgress }.collect { scrolling ->
            if (!scrolling) cb.value(centerIdx(state, n))
        }
    }
    // 상위 스크롤과 안 싸우게: 이 피커 안에서 생긴 드래그량을 전부 소비
    val noConsume = remember {
        object : NestedScrollConnection {
            override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset = available
            override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity = available
        }
    }
    // BoxWithConstraints supplies maxWidth, which the side padding needs so that the first and
    // last items can reach the center.
    BoxWithConstraints(Modifier.fillMaxWidth().height(56.dp).nestedScroll(noConsume), contentAlignment = Alignment.Center) {
        // 첫/끝 항목도 가운데 올 수 있도록 좌우 패딩 = (전체 폭 - 항목 폭) / 2
        val pad = ((maxWidth - itemW) / 2).coerceAtLeast(0.dp)
        // 선택 캡슐: 항목 폭보다 살짝 넓게
        Box(Modifier.width(itemW + 12.dp).height(ITEM_H).background(Ios.bar, RoundedCornerShape(22.dp)))
        LazyRow(
            modifier = Modifier.fillMaxSize(),
            state = state, contentPadding = PaddingValues(horizontal = pad), verticalAlignment = Alignment.CenterVertically,
            flingBehavior = fling,
        ) {
            items(n) { i ->
                val center = centerIdx(state, n)
                Box(Modifier.width(itemW).height(ITEM_H), contentAlignment = Alignment.Center) {
                    Text(items.getOrElse(i) { "" }, fontSize = 15.sp, color = if (i == center) Ios.white else Ios.white.copy(alpha = 0.5f), fontWeight = if (i == center) FontWeight.Bold else FontWeight.SemiBold)
                }
            }
        }
    }
}

// 첫 보이는 항목이 절반 넘게 지나갔으면 다음 항목을 중심으로 본다.
internal fun centerIdx(state: LazyListState, n: Int): Int {
    val info = state.layoutInfo.visibleItemsInfo.firstOrNull()
    val itemW = info?.size ?: 1
    // For example, with items 189 px wide, an offset up to 94 px keeps the first visible item as
    // center, and 95 px moves to the next one. The result is clamped to n - 1, and before layout
    // the width falls back to 1.
    return (state.firstVisibleItemIndex + if (state.firstVisibleItemScrollOffset <= itemW / 2) 0 else 1).coerceIn(0, n - 1)
}

/** 음력 휠: 연/월/일 + 노란 선택막대. 일은 1~30 고정. */
@Composable
fun LunarDateWheel(y: Int, m: Int, d: Int, onChange: (Int, Int, Int) -> Unit) {
    // 년 범위: 작년 ~ +10
    val base = LocalDate.now().year - 1; val years = (base..base + 10).toList()
    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        WheelBar(color = Ios.yellowBar)
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            WheelPicker(items = years.map { "${it}년" }, selected = (y - base).coerceIn(0, years.size - 1), onSelect = { i -> onChange(years[i], m, d) }, modifier = Modifier.width(100.dp), bar = false, accent = Ios.yellow)
            WheelPicker(items = (1..12).map { "${it}월" }, selected = m - 1, onSelect = { i -> onChange(y, i + 1, d) }, bar = false, accent = Ios.yellow)
            // The day list is fixed at 30 entries whatever the month; WheelPicker clamps a d above
            // 30 to the last entry.
            WheelPicker(items = (1..30).map { "${it}일" }, selected = d - 1, onSelect = { i -> onChange(y, m, i + 1) }, bar = false, accent = Ios.yellow)
        }
    }
}
