/*
 * Holds McpToolCard payloads in memory under generated string tokens, so a card can be passed
 * around by token and looked up later. put prunes expired entries, returns the live token for a
 * repeated scope and idempotency key, evicts the oldest entries to stay under the size cap, and
 * then stores the card. get checks the token, the optional scope and the entry's age before it
 * returns the card, and it removes the entry if it has expired. Age is measured from the clock
 * values that callers pass in, or from elapsed realtime, so put and get need to use the same
 * clock.
 */
package com.altavik.feature.project_detail.chatv2.mcp_legacy

import android.os.SystemClock
import app.landemex.LogRegistry
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * ttlMillis defaults to ten minutes, and an entry counts as gone only when its age is strictly
 * greater than this value. maxEntries caps the map size at each insertion, and values below one
 * are treated as one.
 */
class McpPayloadCache(
    private val ttlMillis: Long = 10 * 60 * 1000L,
    private val maxEntries: Int = 64,
) {
    /**
     * A Scope ties a token to a session and a project. Two scopes match only when both of their
     * trimmed strings are equal.
     */
    data class Scope(
        val sessionId: String = "",
        val projectId: String = "",
    ) {
        /**
         * Because trimming happens on both put and get, " abc" and "abc" are the same scope, and
         * whitespace from a caller does not cause a scope mismatch.
         */
        fun trimmed(): Scope = copy(
            sessionId = sessionId.trim(),
            projectId = projectId.trim(),
        )
    }

    /**
     * An Entry keeps its own token so that eviction can remove it by key. createdAtMillis is the
     * only basis for both expiry and oldest-first eviction.
     */
    data class Entry(
        val token: String,
        val card: McpToolCard,
        val createdAtMillis: Long,
        val scope: Scope,
        val idempotencyKey: String?,
    )

    /**
     * This map is keyed by token and can be read and changed from several threads. The
     * two-argument removes below delete an entry only if the token still maps to that same Entry.
     */
    private val entries = ConcurrentHashMap<String, Entry>()
    /**
     * This counter is appended to every token, so two identical cards put in the same millisecond
     * still get distinct tokens.
     */
    private val sequence = AtomicLong()

    /**
     * Returns the token for the card. When a live entry already exists with the same trimmed scope
     * and idempotency key, its token is returned and the new card is not stored.
     */
    fun put(
        card: McpToolCard,
        nowMillis: Long = SystemClock.elapsedRealtime(),
        scope: Scope = Scope(),
        idempotencyKey: String? = null,
    ): String {
        /**
         * Pruning runs first, so expired entries neither count toward the size cap nor get reused
         * below.
         */
        removeExpired(nowMillis)
        val normalizedScope = scope.trimmed()
        /**
         * A blank key is treated as absent, which means no reuse lookup happens and every such
         * call creates a new token.
         */
        val normalizedIdempotencyKey = idempotencyKey?.takeIf { it.isNotBlank() }
        // Reuse a live token already stored for the same scope and idempotency key.
        if (normalizedIdempotencyKey != null) {
            val existing = entries.values.firstOrNull { entry ->
                entry.scope == normalizedScope &&
                    entry.idempotencyKey == normalizedIdempotencyKey &&
                    nowMillis - entry.createdAtMillis <= ttlMillis
            }
            if (existing != null) return existing.token
        }
        /**
         * Eviction runs only when a new entry is about to be added, so a reused token never pushes
         * anything out. With maxEntries at 64 and 64 entries stored, the oldest entry is removed
         * before the new one goes in.
         */
        evictOldest(nowMillis)
        val token = buildToken(card, nowMillis, normalizedScope)
        entries[token] = Entry(
            token = token,
            card = card,
            createdAtMillis = nowMillis,
            scope = normalizedScope,
            idempotencyKey = idempotencyKey,
        )
        /**
         * The guard is checked before any message is built, so no log strings are built while
         * logging is off; the same guard is repeated at each event below.
         */
        if ((LogRegistry.isEnabled() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
            LogRegistry.loggers().forEach { logger ->
                logger.d(
                    tag = "chat.project.detail.mcp_legacy",
                    message = buildString {
                        append("event=mcp_legacy_payload_put ")
                        append(token.describeToken())
                        append(" ttlMillis=")
                        append(ttlMillis)
                        append(" entryCount=")
                        append(entries.size)
                        append(" ")
                        append(card.describe())
                    },
                    throwable = null,
                )
            }
        }
        return token
    }

    /**
     * Returns null for a null or blank token, an unknown token, a scope mismatch or an expired
     * entry. A null scope skips the scope check entirely, so any caller that holds the token gets
     * the card.
     */
    fun get(
        token: String?,
        nowMillis: Long = SystemClock.elapsedRealtime(),
        scope: Scope? = null,
    ): McpToolCard? {
        val normalized = token?.takeIf { it.isNotBlank() }
        if (normalized == null) {
            if ((LogRegistry.isEnabled() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
                LogRegistry.loggers().forEach { logger ->
                    logger.w(
                        tag = "chat.project.detail.mcp_legacy",
                        message = buildString {
                            append("event=mcp_legacy_payload_get_missing_token ")
                            append(token.describeToken())
                            append(" entryCount=")
                            append(entries.size)
                        },
                        throwable = null,
                    )
                }
            }
            return null
        }
        val entry = entries[normalized]
        if (entry == null) {
            if ((LogRegistry.isEnabled() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
                LogRegistry.loggers().forEach { logger ->
                    logger.w(
                        tag = "chat.project.detail.mcp_legacy",
                        message = buildString {
                            append("event=mcp_legacy_payload_get_miss ")
                            append(normalized.describeToken())
                            append(" entryCount=")
                            append(entries.size)
                        },
                        throwable = null,
                    )
                }
            }
            return null
        }
        // The stored scope was already trimmed by put, so only the requested scope needs trimming
        // here.
        if (scope != null && entry.scope != scope.trimmed()) {
            if ((LogRegistry.isEnabled() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
                LogRegistry.loggers().forEach { logger ->
                    logger.w(
                        tag = "chat.project.detail.mcp_legacy",
                        message = buildString {
                            append("event=mcp_legacy_payload_scope_mismatch ")
                            append(normalized.describeToken())
                            append(" entryCount=")
                            append(entries.size)
                        },
                        throwable = null,
                    )
                }
            }
            return null
        }
        // An age equal to the TTL still counts as live. With the default ten minutes, an entry
        // created at 1000 is returned at 601000 and removed at 601001. Expiry is lazy, so an entry
        // is dropped only when it is read or during a later put.
        if (nowMillis - entry.createdAtMillis > ttlMillis) {
            entries.remove(normalized)
            if ((LogRegistry.isEnabled() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
                val ageMillis = nowMillis - entry.createdAtMillis
                LogRegistry.loggers().forEach { logger ->
                    logger.w(
                        tag = "chat.project.detail.mcp_legacy",
                        message = buildString {
                            append("event=mcp_legacy_payload_get_expired ")
                            append(normalized.describeToken())
                            append(" ageMillis=")
                            append(ageMillis)
                            append(" ttlMillis=")
                            append(ttlMillis)
                            append(" entryCount=")
                            append(entries.size)
                            append(" ")
                            append(entry.card.describe())
                        },
                        throwable = null,
                    )
                }
            }
            return null
        }
        if ((LogRegistry.isEnabled() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
            LogRegistry.loggers().forEach { logger ->
                logger.d(
                    tag = "chat.project.detail.mcp_legacy",
                    message = buildString {
                        append("event=mcp_legacy_payload_get_hit ")
                        append(normalized.describeToken())
                        append(" ageMillis=")
                        append(nowMillis - entry.createdAtMillis)
                        append(" entryCount=")
                        append(entries.size)
                        append(" ")
                        append(entry.card.describe())
                    },
                    throwable = null,
                )
            }
        }
        return entry.card
    }

    /**
     * Removes the entry by token alone, without checking scope or age. A null or blank token does
     * nothing.
     */
    fun remove(token: String?) {
        token?.takeIf { it.isNotBlank() }?.let(entries::remove)
    }

    private fun evictOldest(nowMillis: Long) {
        // A cap of zero or less becomes one, so the loop always leaves room for the entry about to
        // be added.
        val targetSize = maxEntries.coerceAtLeast(1)
        // Using >= makes room before the insert, so the new entry brings the count back up to at
        // most targetSize.
        while (entries.size >= targetSize) {
            // The oldest entry is the one with the smallest createdAtMillis, and a tie goes to
            // whichever entry the iteration meets first. An empty map ends the loop.
            val oldest = entries.values.minByOrNull { it.createdAtMillis }
                ?: return
            // remove(key, value) succeeds only if this exact Entry is still stored. If another
            // call removed it first, the loop re-reads the size and tries again. The log line is
            // written only after a successful removal.
            if (entries.remove(oldest.token, oldest) &&
                (LogRegistry.isEnabled() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()
            ) {
                LogRegistry.loggers().forEach { logger ->
                    logger.d(
                        tag = "chat.project.detail.mcp_legacy",
                        message = buildString {
                            append("event=mcp_legacy_payload_evict tokenHash=")
                            // Only the hash of the token is logged here, not the token itself.
                            append(oldest.token.hashCode())
                            append(" entryCount=")
                            append(entries.size)
                            append(" nowMillis=")
                            append(nowMillis)
                        },
                        throwable = null,
                    )
                }
            }
        }
    }

    /**
     * The fields are joined with colons, for example mcp_legacy:<session hash>:<project
     * hash>:<questionId>:<nodeKey>:<toolName>:<cardType>:<now>:<sequence>. Session and project
     * appear only as hashCode values, and uniqueness rests on the sequence suffix.
     */
    private fun buildToken(
        card: McpToolCard,
        nowMillis: Long,
        scope: Scope,
    ): String {
        // incrementAndGet is atomic, so concurrent puts never share a sequence number.
        val sequenceValue = sequence.incrementAndGet()
        return listOf(
            "mcp_legacy",
            scope.sessionId.hashCode(),
            scope.projectId.hashCode(),
            card.questionId,
            card.nodeKey,
            card.toolName,
            card.cardType.name,
            nowMillis.toString(),
            sequenceValue.toString(),
        ).joinToString(":")
    }

    /**
     * Walks the whole map on every put, so the cost grows with the entry count, which maxEntries
     * bounds. Iterating a ConcurrentHashMap allows removal during the loop.
     */
    private fun removeExpired(nowMillis: Long) {
        entries.forEach { (token, entry) ->
            if (nowMillis - entry.createdAtMillis > ttlMillis) {
                // The two-argument remove skips the deletion if another call has already replaced
                // or removed this token.
                entries.remove(token, entry)
                if ((LogRegistry.isEnabled() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
                    LogRegistry.loggers().forEach { logger ->
                        logger.d(
                            tag = "chat.project.detail.mcp_legacy",
                            message = buildString {
                                append("event=mcp_legacy_payload_remove_expired ")
                                append(token.describeToken())
                                append(" ageMillis=")
                                append(nowMillis - entry.createdAtMillis)
                                append(" ttlMillis=")
                                append(ttlMillis)
                                append(" entryCount=")
                                append(entries.size)
                                append(" ")
                                append(entry.card.describe())
                            },
                            throwable = null,
                        )
                    }
                }
            }
        }
    }

    companion object {
        /**
         * A single shared cache with the default ten-minute TTL and 64-entry cap. Callers that
         * need other limits construct their own instance.
         */
        val instance = McpPayloadCache()
    }
}
