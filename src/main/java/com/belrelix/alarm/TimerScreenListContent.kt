package com.belrelix.alarm

import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
            FirstItemContent(
                wheelKeyState = wheelKeyState,
                hState = hState, mState = mState, sState = sState,
                ctx = ctx, view = view,
                labelState = labelState, soundState = soundState,
                recentsState = recentsState,
            )
        }

        /* 최근 cards. */
        val listItems = recentsState.value
        // Keying by id keeps each card's open flag with its card when the list reorders or
        // shrinks. Ids must be unique, since LazyColumn rejects duplicate keys.
        lazyColumn.items(listItems, key = { recent -> recent.id }) { recent ->
            // 카드별 펼침 상태
            var open by remember { mutableStateOf(false) }
            // The open flag uses plain remember, so it lasts only while the card is composed.
            // Scrolling the card away closes it again.
            ItemContent(
                recent = recent,
                open = open,
                onOpenChange = { open = it },
                editModeState = editModeState,
                ctx = ctx,
                hState = hState, mState = mState, sState = sState,
                labelState = labelState, soundState = soundState,
                wheelKeyState = wheelKeyState, view = view,
            )
        }
        // The banner always comes last, after every recent card.
        lazyColumn.item {
            DalituBannerAd(modifier = Modifier.fillMaxWidth())
        }
    }
}
