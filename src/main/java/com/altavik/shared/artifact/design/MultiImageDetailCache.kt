/*
 * Holds multi-image detail args in a concurrent in-memory map for ttlMillis. store first evicts
 * expired entries, then saves the payload under a key built from its fields and the store time.
 * lookup returns the payload for a non-blank, unexpired key and removes it once stale. Any times
 * passed in must share the base of elapsedRealtime, the default clock.
 */
package com.altavik.shared.artifact.design

import android.os.SystemClock
import com.cybetor.core.models.chat.ChatV2MultiImageDetailArgs
import java.util.concurrent.ConcurrentHashMap

internal class MultiImageDetailCache(
    // 默认有效期 10 分钟
    private val ttlMillis: Long = 600_000L,
) {
    data class Entry(
        val payload: ChatV2MultiImageDetailArgs,
        val createdAtMillis: Long,
    )

    private val entries = ConcurrentHashMap<String, Entry>()

    fun buildKey(
        args: ChatV2MultiImageDetailArgs,
        createdAtMillis: Long,
    ): String {
        val scope = args.sessionId.ifBlank { args.projectId }
        /**
         * Putting the store time in the key keeps repeat stores of the same args under separate
         * entries.
         */
        return listOf(
            "multi_image",
            scope,
            args.questionId,
            args.nodeKey,
            args.source,
            args.initialIndex.toString(),
            args.initialMode,
            createdAtMillis.toString(),
        ).joinToString(":")
    }

    fun store(
        payload: ChatV2MultiImageDetailArgs,
        nowMillis: Long = SystemClock.elapsedRealtime(),
    ): String {
        evictExpired(nowMillis)
        val key = buildKey(payload, nowMillis)
        entries[key] = Entry(payload = payload, createdAtMillis = nowMillis)
        return key
    }

    fun lookup(
        key: String?,
        nowMillis: Long = SystemClock.elapsedRealtime(),
    ): ChatV2MultiImageDetailArgs? {
        val targetKey = key?.takeIf { it.isNotBlank() } ?: return null
        val entry = entries[targetKey] ?: return null
        // The check is strictly greater: with a ttl of 600000 and creation at 1000, a lookup at
        // 601000 still returns the payload, and one at 601001 expires it.
        if (nowMillis - entry.createdAtMillis > ttlMillis) {
            entries.remove(targetKey)
            return null
        }
        return entry.payload
    }

    private fun evictExpired(nowMillis: Long) {
        entries.forEach { (key, entry) ->
            if (nowMillis - entry.createdAtMillis > ttlMillis) {
                // This removes the key only if it still maps to this entry, so a concurrent
                // overwrite survives.
                entries.remove(key, entry)
            }
        }
    }

    companion object {
        val default: MultiImageDetailCache = MultiImageDetailCache()
    }
}
