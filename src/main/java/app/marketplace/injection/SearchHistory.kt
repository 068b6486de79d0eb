/*
 * Keeps up to 10 trimmed search keywords, newest first, as one JSON array string in MmkvStore;
 * each change loads the whole list, edits it and saves it back.
 */
package app.marketplace.injection

import app.kvstore.MmkvStore
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

class SearchHistory {
    private val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
    }
    private val serializer: KSerializer<List<String>> = ListSerializer(String.serializer())

    /**
     * Any read or decode exception gives an empty list, so the next addKeyword overwrites
     * unreadable data.
     */
    fun load(): List<String> = runCatching {
        val text = MmkvStore.getString(SEARCH_HISTORY_KEY, "").orEmpty()

        if (text.isBlank()) {
            emptyList()
        } else {
            json.decodeFromString(serializer, text)
        }
    }.getOrDefault(emptyList())

    fun addKeyword(keyword: String) {
        val normalizedKeyword = keyword.trim()

        if (normalizedKeyword.isEmpty()) {
            return
        }

        val keywords = load().toMutableList()
        // Removing first and then inserting at 0 moves a repeated keyword to the front instead of
        // storing it twice.
        keywords.remove(normalizedKeyword)
        keywords.add(0, normalizedKeyword)

        // Keep only the 10 most recent keywords
        if (keywords.size > 10) {
            keywords.subList(10, keywords.size).clear()
        }

        save(keywords)
    }

    fun removeKeyword(keyword: String) {
        val keywords = load().toMutableList()

        // Matches exactly without trimming, and nothing is written if the keyword is absent.
        if (keywords.remove(keyword)) {
            save(keywords)
        }
    }

    fun clear() {
        // Stores an empty array instead of deleting the key.
        MmkvStore.putString(SEARCH_HISTORY_KEY, "[]")
    }

    private fun save(keywords: List<String>) {
        runCatching {
            MmkvStore.putString(SEARCH_HISTORY_KEY, json.encodeToString(serializer, keywords))
        }
    }

    private companion object {
        const val SEARCH_HISTORY_KEY = "feature.skill.marketplace.search_history"
    }
}
