/*
 * Holds the alarm list in memory, filling it via load on first need and writing each save through
 * persist; upsert and delete rebuild the list from all() and pass it to save.
 */
package com.belrelix.alarm

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** 型安全なメモリキャッシュ＋永続化。
 *  - [all] suspend 取得（キャッシュなければ1回だけloadで読み込み）
 *  - [save] 丸ごと上書き＋永続化
 *  - [flow] UI用。初回collect時に自動初期化 */
class AlarmCache(
    private val load: suspend () -> List<Alarm>,
    private val persist: suspend (List<Alarm>) -> Unit
) {
    private val state = MutableStateFlow<List<Alarm>?>(null)
    private val mutex = Mutex()

    val flow: Flow<List<Alarm>> =
        state.onStart { ensure() }.filterNotNull()

    private suspend fun ensure(): List<Alarm> {
        state.value?.let { return it }
        return mutex.withLock {
            // Rechecked under the lock so callers that race on first access trigger only one load.
            state.value ?: load().also { state.value = it }
        }
    }

    suspend fun all(): List<Alarm> = ensure()

    suspend fun save(list: List<Alarm>) {
        ensure()
        mutex.withLock {
            state.value = list
            persist(list)
        }
    }

    suspend fun upsert(a: Alarm) {
        // Replaces any alarm with the same id, then sorts by minutes since midnight, e.g. 7:30
        // gives 450.
        val list = (all().filterNot { it.id == a.id } + a).sortedBy { it.hour * 60 + it.minute }
        save(list)
    }

    suspend fun delete(id: Int) {
        save(all().filterNot { it.id == id })
    }
}
