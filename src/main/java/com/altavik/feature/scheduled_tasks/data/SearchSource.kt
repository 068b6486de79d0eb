package com.altavik.feature.scheduled_tasks.data

/**
 * A source a scheduled task may search. [key] is the wire value in `search_sources`; the order of
 * the entries is the canonical order the JSON writers and the tracker follow.
 */
enum class SearchSource(val key: String) {
    WEB("web"),
    VOICE_MINUTES("voice_minutes");

    companion object {
        /** The entry whose key matches [key] after trimming, ignoring case; null for any other. */
        fun fromKey(key: String?): SearchSource? =
            entries.firstOrNull { it.key.equals(key?.trim(), ignoreCase = true) }
    }
}
