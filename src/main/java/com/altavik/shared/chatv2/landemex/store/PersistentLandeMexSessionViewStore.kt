/*
 * Reads a session's view as JSON from preferences under a scoped key, and rewrites it from the
 * server's title when the stored copy is older or missing; removeSession clears the same key.
 */
package com.altavik.shared.chatv2.landemex.store

import app.cache3.ScopeProvider
import java.time.Clock
import kotlinx.serialization.json.Json

/**
 * Session views stored as JSON in [preferences], under the session's cache scope, so another
 * account or environment never reads them.
 */
class PersistentLandeMexSessionViewStore(
    private val scopeProvider: ScopeProvider,
    private val preferences: LandeMexSessionViewStore.PreferenceAccessor,
    private val clock: Clock,
) : LandeMexSessionViewStore {
    private val json = Json { ignoreUnknownKeys = true }

    override fun fetchSession(sessionId: String, fallbackTitle: String?, updatedAtMs: Long?): LandeMexSessionView? {
        val key = keyOf(sessionId)
        val stored = preferences.getString(key)?.let { text ->
            runCatching { json.decodeFromString(LandeMexSessionView.serializer(), text) }.getOrNull()
        }
        // Example: a stored time of 150 against a server time of 100 is current, while 100 against
        // 150 is replaced. A null server time keeps any stored view.
        val storedIsCurrent = stored != null &&
            (updatedAtMs == null || (stored.updatedAtMs != null && stored.updatedAtMs >= updatedAtMs))
        // With no fallback title nothing is written, and an outdated or missing view is returned
        // as it is.
        if (storedIsCurrent || fallbackTitle == null) return stored
        val view = LandeMexSessionView(sessionId, fallbackTitle, updatedAtMs, clock.millis())
        preferences.putString(key, json.encodeToString(LandeMexSessionView.serializer(), view))
        return view
    }

    override fun removeSession(sessionId: String) {
        preferences.remove(keyOf(sessionId))
    }

    private fun keyOf(sessionId: String): String = "session_view." + scopeProvider.createScope(sessionId).toCacheKey()
}
