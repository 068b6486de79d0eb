/*
 * Holds artifact version rows in one process-wide map keyed by token; each row is handed out once,
 * because takeByToken removes what it returns.
 */
package app.feature

import com.altavik.shared.chatv2.dto.ChatV2ArtifactVersionRowDto
import java.util.concurrent.ConcurrentHashMap

internal class ArtifactVersionCache {
    val rowsByToken: ConcurrentHashMap<String, ChatV2ArtifactVersionRowDto> = ConcurrentHashMap()

    fun takeByToken(token: String): ChatV2ArtifactVersionRowDto? {
        // Surrounding spaces are dropped, and a blank token returns null without touching the map.
        val key = token.trim()
        if (key.isBlank()) return null
        return rowsByToken.remove(key)
    }

    companion object {
        private val instance: ArtifactVersionCache = ArtifactVersionCache()

        @JvmStatic
        fun getInstance(): ArtifactVersionCache = instance
    }
}
