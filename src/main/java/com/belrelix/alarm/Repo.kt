/*
 * Keeps the alarm list in one preferences entry as a JSON array string, and sends every public
 * read and write through a single AlarmCache built on first use. The cache loads through parse and
 * writes the whole list back as JSON on persist.
 */
package com.belrelix.alarm

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import org.json.JSONArray

// 알람 목록을 JSON 배열 문자열 하나로 담는 저장소와 그 키.
internal val Context.store: DataStore<Preferences> by preferencesDataStore(name = "alarms")
internal val KEY = stringPreferencesKey("alarms")

object Repo {
    // Read without a lock first and rechecked inside synchronized, so threads that race past the
    // first null check still build only one cache.
    @Volatile private var cache: AlarmCache? = null

    // Lazily creates the single shared cache, backed by the preferences store as a JSON array.
    private fun cacheFor(ctx: Context): AlarmCache = cache ?: synchronized(this) {
        cache ?: run {
            // The application context is kept, not the passed-in one, so the shared cache outlives
            // any Activity that called first.
            val app = ctx.applicationContext
            AlarmCache(
                load = { parse(app.store.data.first()[KEY]) },
                persist = { list ->
                    app.store.edit { it[KEY] = JSONArray(list.map { a -> a.toJson() }).toString() }
                }
            ).also { cache = it }
        }
    }

    fun flow(ctx: Context): Flow<List<Alarm>> = cacheFor(ctx).flow
    suspend fun all(ctx: Context): List<Alarm> = cacheFor(ctx).all()

    internal fun parse(s: String?): List<Alarm> {
        // A missing key means nothing has been saved yet, so the result is an empty list.
        if (s == null) return emptyList()
        val a = JSONArray(s)
        return (0 until a.length()).map { Alarm.fromJson(a.getJSONObject(it)) }
    }

    suspend fun save(ctx: Context, list: List<Alarm>) = cacheFor(ctx).save(list)
    suspend fun upsert(ctx: Context, a: Alarm) = cacheFor(ctx).upsert(a)
    suspend fun delete(ctx: Context, id: Int) = cacheFor(ctx).delete(id)
    // Scans the whole list: returns null if no alarm has this id, or the first match if ids
    // repeat.
    suspend fun get(ctx: Context, id: Int): Alarm? = all(ctx).firstOrNull { it.id == id }
}
