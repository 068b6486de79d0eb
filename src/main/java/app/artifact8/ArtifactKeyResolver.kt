/*
 * Derives the download-status key for an answer's artifact. Skill artifacts use the trimmed pair
 * key. Other kinds use the first non-blank of version id, render key, "artifactId_version",
 * artifact id and lineage key.
 */
package app.artifact8

import app.chat.artifact.ArtifactKind
import app.chat.artifact.pairKey
import com.altavik.feature.project_detail.chatv2.ChatEvents

internal class ArtifactKeyResolver {

    fun buildArtifactKey(item: ChatEvents.AnswerEvent): String {
        val model = item.artifact
        return when (model.strategyType) {
            ArtifactKind.Skill -> model.pairKey().orEmpty().trim()
            else -> {
                val artifactId = model.artifactId.orEmpty().trim()
                firstNonBlank(model.versionId, model.renderKey, joinNames(artifactId, model.version), artifactId, model.lineageKey)
            }
        }
    }

    /**
     * Returns "" unless both parts are non-blank, so firstNonBlank skips it; for example, "a1" and
     * "v2" give "a1_v2".
     */
    private fun joinNames(artifactId: String, variantName: String?): String {
        val normalizedArtifactId = artifactId.takeIf { it.isNotBlank() } ?: return ""
        val normalizedVariant = variantName?.takeIf { it.isNotBlank() } ?: return ""
        return "${normalizedArtifactId.trim()}_${normalizedVariant.trim()}"
    }

    /**
     * Returns the first non-blank value trimmed, or "" when every value is null or blank.
     */
    private fun firstNonBlank(vararg values: String?): String {
        return values.firstOrNull { !it.isNullOrBlank() }?.trim().orEmpty()
    }
}
