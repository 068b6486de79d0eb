/*
 * Lets callers pass a short key instead of the payload itself: store saves the payload and returns
 * its key, and getIfFresh trades the key back while the entry is young. getDefault gives one
 * shared instance for the whole process. Time is taken from SystemClock.elapsedRealtime, so
 * changes to the wall clock don't affect expiry.
 */
package com.altavik.feature.project_detail.chatv2.outline

import android.os.SystemClock
import chat.pptoutline.ChatV2PptOutlineDetailPayload
import java.util.concurrent.ConcurrentHashMap

// In-memory store of outline payloads under generated keys; entries older than ttlMillis are dropped.
class PayloadCache internal constructor(
    private val ttlMillis: Long = DEFAULT_TTL_MILLIS,
) {
    private val entries = ConcurrentHashMap<String, Entry>()

    internal data class Entry(
        val payload: ChatV2PptOutlineDetailPayload,
        val createdAtMillis: Long,
    )

    fun store(
        payload: ChatV2PptOutlineDetailPayload,
        nowMillis: Long = SystemClock.elapsedRealtime(),
    ): String {
        // Stale entries are swept only when storing; reads drop just the stale entry they look up.
        evictExpired(nowMillis)
        // The same payload stored twice in one millisecond gets the same key, and the later entry
        // replaces the first.
        val key = buildKey(payload, nowMillis)
        entries[key] = Entry(payload, nowMillis)
        return key
    }

    fun getIfFresh(
        key: String?,
        nowMillis: Long = SystemClock.elapsedRealtime(),
    ): ChatV2PptOutlineDetailPayload? {
        val cacheKey = key?.takeIf(String::isNotBlank) ?: return null
        val entry = entries[cacheKey] ?: return null
        // An age equal to the ttl still counts as fresh. With the 600000 ms default, an entry
        // stored at 1000 is returned at 601000 and removed at 601001.
        if (nowMillis - entry.createdAtMillis <= ttlMillis) {
            return entry.payload
        }
        entries.remove(cacheKey)
        return null
    }

    private fun buildKey(payload: ChatV2PptOutlineDetailPayload, nowMillis: Long): String {
        return listOf(
            "outline",
            payload.sessionId,
            payload.questionId,
            payload.nodeKey,
            payload.model.renderKey,
            nowMillis.toString(),
        ).joinToString(":")
    }

    private fun evictExpired(nowMillis: Long) {
        entries.entries.forEach { (key, entry) ->
            if (nowMillis - entry.createdAtMillis > ttlMillis) {
                // Two-argument remove leaves a key alone if it now maps to a newer entry.
                entries.remove(key, entry)
            }
        }
    }

    companion object {
        private const val DEFAULT_TTL_MILLIS = 10 * 60 * 1000L

        private val defaultCache = PayloadCache()

        fun getDefault(): PayloadCache = defaultCache
    }
}
