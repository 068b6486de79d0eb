/*
 * Persists and reads the time, in clock milliseconds, at which the web guide was closed for a
 * project, using the MMKV key-value store. Each key combines a fixed prefix, an optional domain
 * from the SDK, the project type and the resolved project id. A blank project id yields no key, so
 * reads return 0 and writes are skipped. getClosedAt reads the typed key first and, for ChatV2
 * only, falls back to a key without the type. markClosed writes the current time under the typed
 * key.
 */
package artifact.preview

import app.kvstore.MmkvStore
import app.result.SdkApi
import artifact.family.ArtifactFamilyActionFacts
import com.cybetor.core.models.artifact.ArtifactFamilyProjectType
import com.therouter.TheRouter
import java.time.Clock

class WebGuideStore(
    private val clock: Clock,
) {
    /**
     * A missing key reads as 0, which callers treat as never closed.
     */
    private var closedAtReader: (String) -> Long = { key ->
        MmkvStore.instance.getLong(key, 0L)
    }

    private var closedAtWriter: (String, Long) -> Unit = { key, value ->
        MmkvStore.instance.putLong(key, value)
    }

    fun buildClosedKey(
        facts: ArtifactFamilyActionFacts,
        projectType: ArtifactFamilyProjectType
    ): String {
        // Uses the project id (or session id) from the context. A blank
        // result gives an empty key, and callers then skip the read or write.
        val projectId = ArtifactProjectIds.resolveProjectId(facts.context?.project).orEmpty()
        if (projectId.isBlank()) {
            return ""
        }
        val domain = currentDomain()
        // Example: type ChatV2, project id p1 and a blank domain give
        // chat_v2_artifact_web_guide_closed_at.ChatV2_p1.
        return if (domain.isBlank()) {
            "$KEY_PREFIX_CLOSED_AT.${projectType.name}_$projectId"
        } else {
            "$KEY_PREFIX_CLOSED_AT.${domain}_${projectType.name}_$projectId"
        }
    }

    fun getClosedAt(
        facts: ArtifactFamilyActionFacts,
        projectType: ArtifactFamilyProjectType
    ): Long {
        val key = buildClosedKey(facts, projectType)
        if (key.isBlank()) {
            return 0L
        }
        val specific = closedAtReader(key)
        // A non-zero value, or any type other than ChatV2, is returned as is; only a zero ChatV2
        // read goes on to the fallback key.
        if (specific != 0L || projectType != ArtifactFamilyProjectType.ChatV2) {
            return specific
        }
        val legacyKey = buildFallbackKey(facts)
        if (legacyKey.isBlank()) {
            return 0L
        }
        return closedAtReader(legacyKey)
    }

    fun markClosed(facts: ArtifactFamilyActionFacts, projectType: ArtifactFamilyProjectType) {
        val key = buildClosedKey(facts, projectType)
        if (key.isBlank()) {
            return
        }
        closedAtWriter(key, clock.millis())
    }

    private fun currentDomain(): String {
        // Prefers the SDK token and uses the session store brand when the token is blank; a
        // missing SDK or any thrown exception gives an empty domain.
        return runCatching {
            TheRouter.get(SdkApi::class.java)?.let { sdk ->
                sdk.token.orEmpty().ifBlank { sdk.getSessionStore()?.brand.orEmpty() }
            }.orEmpty()
        }.getOrElse { "" }
    }

    // Key without the project type; read as a fallback for ChatV2.
    private fun buildFallbackKey(facts: ArtifactFamilyActionFacts): String {
        val projectId = ArtifactProjectIds.resolveProjectId(facts.context?.project).orEmpty()
        if (projectId.isBlank()) {
            return ""
        }
        val domain = currentDomain()
        return if (domain.isBlank()) {
            "$KEY_PREFIX_CLOSED_AT.$projectId"
        } else {
            "$KEY_PREFIX_CLOSED_AT.${domain}_$projectId"
        }
    }

    companion object {
        private const val KEY_PREFIX_CLOSED_AT: String = "chat_v2_artifact_web_guide_closed_at"
    }
}
