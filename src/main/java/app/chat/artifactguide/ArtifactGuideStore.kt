/*
 * Decides whether the artifact guide is shown for a session and records each session that has seen
 * it. It keeps a list of session ids and a show counter in a key-value store, under keys that end
 * with the current user scope. shouldShowGuide reads both values. markProjectSeen adds the id if
 * it is new and raises the counter. Keys are rebuilt on every call from userScopeProvider, so a
 * new scope reads and writes a separate set of values.
 */
package app.chat.artifactguide

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import storage.KeyValueStore

class ArtifactGuideStore(
    private val rawStore: KeyValueStore,
    private val userScopeProvider: () -> String,
) {
    fun shouldShowGuide(sessionId: String): Boolean {
        val normalizedSessionId = sessionId.trim()
        if (normalizedSessionId.isBlank()) return false
        // A session already recorded never gets the guide again, whatever the counter says.
        if (normalizedSessionId in getProjectIds()) return false
        // Once three marks have been stored, this returns false for every session, including
        // sessions not yet seen.
        return getShowCount() < MAX_SHOW_COUNT
    }

    fun markProjectSeen(sessionId: String) {
        val normalizedSessionId = sessionId.trim()
        if (normalizedSessionId.isBlank()) return
        val projectIds = getProjectIds()
        // The list is rewritten only when the id is new, so repeated calls for one session keep a
        // single entry.
        if (normalizedSessionId !in projectIds) {
            rawStore.putString(
                key = projectIdsKey(),
                value = jsonConfig.encodeToString(projectIdsSerializer, projectIds + normalizedSessionId),
            )
        }
        // The counter goes up on each call, whether or not the id was new, and it is capped at 3.
        // For example, a stored 2 becomes 3, and a stored 3 stays 3.
        val newCount = (getShowCount() + 1).coerceAtMost(MAX_SHOW_COUNT)
        rawStore.putLong(showCountKey(), newCount.toLong())
    }

    fun getShowCount(): Int {
        val longValue = rawStore.getLong(showCountKey())
        if (longValue != null) {
            return longValue.toInt()
        }
        // Falls back to a counter stored as a string. A missing or unparsable value counts as 0.
        return rawStore.getString(showCountKey())?.toIntOrNull() ?: 0
    }

    fun getProjectIds(): List<String> {
        val raw = rawStore.getString(projectIdsKey())
        if (raw.isNullOrBlank()) return emptyList()
        // Malformed JSON gives an empty list instead of throwing. Entries are trimmed, and blank
        // entries and duplicates are dropped.
        return runCatching {
            jsonConfig.decodeFromString(
                deserializer = projectIdsSerializer,
                string = raw,
            ).map(String::trim).filter(String::isNotBlank).distinct()
        }.getOrDefault(emptyList())
    }

    fun projectIdsKey(): String = scopedKey(PROJECT_IDS_KEY_BASE)

    fun showCountKey(): String = scopedKey(SHOW_COUNT_KEY_BASE)

    /**
     * The scope is trimmed, so " u1 " and "u1" map to the same key.
     */
    fun scopedKey(base: String): String = "$base${userScopeProvider().trim()}"

    companion object {
        private const val MAX_SHOW_COUNT = 3

        private const val PROJECT_IDS_KEY_BASE = "chat_v2_myworks_artifact_guide_project_ids."

        private const val SHOW_COUNT_KEY_BASE = "chat_v2_myworks_artifact_guide_show_count."

        private val jsonConfig =
            Json {
                ignoreUnknownKeys = true
            }

        private val projectIdsSerializer =
            ListSerializer(String.serializer())
    }
}
