/*
 * Keeps the project detail snapshot cache in step with session changes. Clearing removes a
 * session's snapshot, and renaming rewrites the cached title and stamps updatedAt from the
 * injected Clock. Both methods trim their inputs and skip blank ones. Cache exceptions are caught
 * and only logged, never rethrown.
 */
package app.projectdetail2

import app.landemex.LogRegistry
import app.project.SessionCacheCleaner
import java.time.Clock

class ProjectSessionCacheCleaner(
    private val projectInfoCache: ProjectDetailCache,
    private val clock: Clock,
) : SessionCacheCleaner {
    override suspend fun clearSession(sessionId: String) {
        val normalizedSessionId = sessionId.trim()
        if (normalizedSessionId.isBlank()) return
        runCatching {
            projectInfoCache.removeCachedSnapshot(normalizedSessionId)
        }.onFailure(::reportCleanupFailure)
    }

    override suspend fun updateProjectName(
        sessionId: String,
        name: String,
    ) {
        val normalizedSessionId = sessionId.trim()
        val normalizedName = name.trim()
        if (normalizedSessionId.isBlank() || normalizedName.isBlank()) return
        runCatching {
            // This return leaves updateProjectName when nothing is cached, so a rename never
            // creates a snapshot.
            val snapshot = projectInfoCache.getCachedSnapshot(normalizedSessionId) ?: return
            projectInfoCache.putCachedSnapshot(
                snapshot.copy(
                    title = normalizedName,
                    updatedAt = clock.millis(),
                ),
            )
        }.onFailure(::reportCleanupFailure)
    }

    private fun reportCleanupFailure(error: Throwable) {
        // Logs only if logging or debug logging is on; the message names just the error's class.
        if (!LogRegistry.isEnabled() && !LogRegistry.debugLogging) return
        LogRegistry.loggers().forEach { logger ->
            logger.w(
                "chat.project.detail.vm",
                "event=code_native_session_cache_cleanup_failed error=${error::class.java.simpleName}",
                null,
            )
        }
    }
}
