/*
 * Identifies an artifact version for favorite handling. It is built only from verified action
 * facts and is matched or merged by version id, with an optional artifact id.
 */
package com.altavik.shared.artifact.family

import artifact.family.ArtifactFamilyActionFacts
import com.cybetor.core.models.artifact.ArtifactDetailTarget

data class ArtifactFavoriteIdentity(
    val versionId: String,
    val artifactId: String,
) {
    /**
     * Needs a non-blank, equal versionId, and the artifact ids must agree unless either is blank.
     * So ("v1", "") matches ("v1", "a9"), and mergeWith yields ("v1", "a9").
     */
    fun matches(other: ArtifactFavoriteIdentity): Boolean =
        versionId.isNotBlank() &&
            versionId == other.versionId &&
            (
                artifactId.isBlank() ||
                    other.artifactId.isBlank() ||
                    artifactId == other.artifactId
                )

    fun mergeWith(other: ArtifactFavoriteIdentity): ArtifactFavoriteIdentity? =
        if (!matches(other)) {
            null
        } else {
            copy(artifactId = artifactId.ifBlank { other.artifactId })
        }

    companion object {
        /**
         * Returns null unless facts.favoriteIdentityVerified is set and the trimmed version id is
         * non-blank. That id comes from a Version target, or from the server facts when the target
         * is Current or null.
         */
        fun fromFacts(facts: ArtifactFamilyActionFacts): ArtifactFavoriteIdentity? {
            if (!facts.favoriteIdentityVerified) {
                return null
            }

            val versionId = when (val target = facts.target) {
                is ArtifactDetailTarget.Version -> target.versionId
                is ArtifactDetailTarget.Current, null -> facts.server.versionId
            }.trim()

            if (versionId.isBlank()) {
                return null
            }

            return ArtifactFavoriteIdentity(
                versionId = versionId,
                artifactId = facts.server.artifactId.trim(),
            )
        }
    }
}
