package com.belrelix.alarm

import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

/**
 * 타이머 화면 LazyColumn 내용 — 상단 설정 영역, 최근 타이머 카드 목록, 하단 배너.
 */
internal class TimerScreenListContent(
    private val wheelKeyState: MutableState<Int>,
    private val hState: MutableState<Int>,
    private val mState: MutableState<Int>,
    private val sState: MutableState<Int>,
    private val ctx: Context,
    private val view: View,
    private val labelState: MutableState<String>,
    private val soundState: MutableState<String?>,
    private val recentsState: State<List<Recent>>,
    private val editModeState: MutableState<Boolean>,
) : (LazyListScope) -> Unit {

    override fun invoke(lazyColumn: LazyListScope) {
        // The settings area is always the first item, even when there are no recent timers.
        lazyColumn.item {
            /* 상단 시간 설정 영역. */
            TimerScreenItem(
                wheelKeyState,
                hState, mState, sState,
                ctx, view,
                labelState, soundState,
                recentsState,
            )
        }

        /* 최근 cards. */
        val listItems = recentsState.value
        // Keying by id keeps each card's open flag with its card when the list reorders or
        // shrinks. Ids must be unique, since LazyColumn rejects duplicate keys.
        // 카드별 펼침 상태는 TimerItemContent 가 카드마다 가진다.
        val row = TimerItemContent(
            listItems, editModeState, ctx, hState, mState, sState, labelState, soundState, wheelKeyState, view,
        )
        lazyColumn.items(listItems.size, key = { i -> listItems[i].id }) { i -> row(this, i) }
        // The banner always comes last, after every recent card.
        lazyColumn.item {
            DalituBannerAd(modifier = Modifier.fillMaxWidth())
        }
    }
}
