/*
 * Stores per-session project detail snapshots as JSON strings in an MMKV key-value store, keyed by
 * the account token, an environment name and the session id. Reads and removes rebuild the key
 * from the current token and environment, so a snapshot saved under another account or environment
 * is not found. createSnapshot fills in defaults and stamps the time from the injected clock.
 * putCachedSnapshot keys by the uid and env stored in the snapshot itself.
 */
package com.altavik.feature.project_detail.chatv2

import com.cybetor.core.models.chat.AgentMode
import app.env.Environment
import app.env.EnvironmentResolver
import java.time.Clock
import kotlinx.serialization.json.Json
import app.kvstore.MmkvStore
import app.projectdetail2.ProjectDetailCache
import app.result.SdkApi

internal class ProjectDetailSnapshotCache(
    private val accountService: SdkApi,
    private val environmentResolver: EnvironmentResolver,
    private val clock: Clock,
) : ProjectDetailCache {
    /**
     * Unknown keys in stored JSON are skipped during decoding, and default-valued fields are still
     * written out.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
    }

    override fun getCachedSnapshot(sessionId: String): ProjectDetailProjectCacheSnapshot? {
        val key = cacheKey(sessionId) ?: return null
        // A missing token, a missing entry or a string that fails to decode all end in null
        // instead of an exception.
        val raw = MmkvStore.instance.getString(key, null) ?: return null
        return runCatching {
            json.decodeFromString(ProjectDetailProjectCacheSnapshot.serializer(), raw)
        }.getOrNull()
    }

    override fun removeCachedSnapshot(sessionId: String) {
        val key = cacheKey(sessionId) ?: return
        MmkvStore.instance.remove(key)
    }

    override fun putCachedSnapshot(snapshot: ProjectDetailProjectCacheSnapshot) {
        // A blank uid or session id makes the write a silent no-op.
        if (snapshot.uid.isBlank() || snapshot.sessionId.isBlank()) return
        MmkvStore.instance.putString(
            key = buildKey(snapshot.uid, snapshot.env, snapshot.sessionId),
            value = json.encodeToString(ProjectDetailProjectCacheSnapshot.serializer(), snapshot),
        )
    }

    override fun createSnapshot(
        sessionId: String,
        projectId: String,
        title: String,
        officeId: String,
        recentTaskMode: Int?,
        recentTaskLlm: String?,
        injectDisabled: Boolean,
    ): ProjectDetailProjectCacheSnapshot? {
        // The account token serves as the uid, so with no token no snapshot is created.
        val uid = accountService.token?.takeIf { it.isNotBlank() } ?: return null
        val env = environmentName(environmentResolver.env)
        val mode = recentTaskMode ?: AgentMode.Pro.promptModeValue
        // A blank projectId falls back to the sessionId, and a null mode falls back to the Pro
        // mode value.
        return ProjectDetailProjectCacheSnapshot(
            uid = uid,
            env = env,
            sessionId = sessionId,
            projectId = projectId.takeIf { it.isNotBlank() } ?: sessionId,
            title = title,
            officeId = officeId,
            recentTaskMode = mode,
            // The model name only applies to the custom agent mode
            recentTaskLlm = recentTaskLlm?.takeIf {
                mode == AgentMode.Custom.promptModeValue && it.isNotBlank()
            },
            injectDisabled = injectDisabled,
            updatedAt = clock.millis(),
        )
    }

    private fun cacheKey(sessionId: String): String? {
        val uid = accountService.token?.takeIf { it.isNotBlank() } ?: return null
        return buildKey(uid, environmentName(environmentResolver.env), sessionId)
    }

    private fun environmentName(environment: Environment): String = when (environment) {
        Environment.TEST -> "dev"
        Environment.PRE -> "pre"
        Environment.PROD -> "prod"
    }

    private fun buildKey(uid: String, env: String, sessionId: String): String {
        // Each segment is trimmed and cleaned before joining, so a dot inside a segment cannot add
        // a key level; uid "ab c", env "prod", session "s1" gives
        // "chatv2.project.info.v1.ab_c.prod.s1".
        return listOf(uid, env, sessionId).joinToString(prefix = "chatv2.project.info.v1.", separator = ".") { segment ->
            sanitize(segment)
        }
    }

    // Replaces every character that is not safe in a storage key with an underscore
    private fun sanitize(raw: String): String {
        return raw.trim().replace(Regex("[^A-Za-z0-9_-]"), "_")
    }
}
