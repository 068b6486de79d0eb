/*
 * Keeps a most-recent-first list of search keywords as a JSON string array under one key-value
 * entry. Each change reads the whole list, edits it and writes it back, so the stored value is the
 * only state. An entry that fails to read or decode is treated as an empty history.
 */
package knowledge.picker

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import app.kvstore.MmkvStore

/** 本地搜索历史：以 JSON 数组保存在 KV 存储中，最多保留 [MAX_SIZE] 条。 */
class SearchHistoryStore {

    private val json = Json {
        // Extra fields are tolerated so a stored value that does not match exactly still decodes.
        ignoreUnknownKeys = true
        encodeDefaults = true
    }
    private val listSerializer = ListSerializer(String.serializer())

    companion object {
        private const val KEY_SEARCH_HISTORY = "feature.knowledge.search_history"
        private const val MAX_SIZE = 20
    }

    fun loadHistory(): List<String> = try {
        val raw = MmkvStore.getString(KEY_SEARCH_HISTORY, "") ?: ""
        // A missing or blank entry gives an empty list without trying to parse it.
        if (raw.isBlank()) emptyList() else json.decodeFromString(listSerializer, raw)
    } catch (e: Throwable) {
        emptyList()
    }

    fun saveHistory(list: List<String>) {
        try {
            MmkvStore
                .putString(KEY_SEARCH_HISTORY, json.encodeToString(listSerializer, list))
        } catch (e: Throwable) {
            // 写入失败时忽略
        }
    }

    fun addKeyword(keyword: String) {
        val trimmed = keyword.trim()
        if (trimmed.isEmpty()) return
        // Example: history [b, a, c] plus " a " becomes [a, b, c]. The keyword is trimmed, its old
        // copy removed and it is put first, then the oldest entries past 20 are dropped.
        val current = loadHistory().toMutableList()
        current.remove(trimmed)
        current.add(0, trimmed)
        while (current.size > MAX_SIZE) current.removeAt(current.size - 1)
        saveHistory(current)
    }

    fun removeKeyword(keyword: String) {
        val current = loadHistory().toMutableList()
        // The store is written only when the keyword was present.
        if (current.remove(keyword)) saveHistory(current)
    }

    fun clearHistory() {
        // Writes an empty JSON array, which loadHistory decodes as an empty list.
        MmkvStore.putString(KEY_SEARCH_HISTORY, "[]")
    }
}
