/*
 * Returns the first of renderKey, lineageKey and the passed nodeKey that is non-empty after
 * trimming, trimmed, or else an empty string.
 */
package app.artifact8

import app.chat.artifact.ChatV2ArtifactRenderModel

object NodeKeyResolver {
    fun resolveNodeKey(model: ChatV2ArtifactRenderModel, nodeKey: String): String {
        return sequenceOf(model.renderKey, model.lineageKey, nodeKey)
            .filterNotNull()
            .map { it.trim() }
            .firstOrNull { it.isNotEmpty() }
            .orEmpty()
    }
}
