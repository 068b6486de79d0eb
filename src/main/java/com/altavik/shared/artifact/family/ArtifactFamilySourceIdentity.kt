/*
 * Builds and compares identities for the source an artifact family view is rendered from.
 * fromToken and fromRequest both go through create, which copies the envelope's source kind and
 * trims every id from its ref. fromToken leaves requestStableKey at create's default, while
 * fromRequest fills it from getRequestKey. sameSourceAs decides whether two identities describe
 * one source, and mergeWith builds on it to combine their ids.
 */
package com.altavik.shared.artifact.family

import com.cybetor.core.models.artifact.ArtifactFamilyOpenRequest

import artifact.family.ArtifactDetailLevel
import artifact.family.ArtifactFamily
import artifact.family.ArtifactFamilyRenderToken
import artifact.family.ArtifactFamilySourceEnvelope
import artifact.family.getRequestKey
import artifact.family.matchesOrBlank

data class ArtifactFamilySourceIdentity(
    val hostEpoch: String,
    val sourceGeneration: Long,
    val family: ArtifactFamily,
    val sourceKind: ArtifactDetailLevel,
    val requestStableKey: String,
    val artifactId: String,
    val agentArtifactId: String,
    val versionId: String,
    val editFileId: String,
    val artifactOutputId: String,
) {
    /**
     * Host epoch, source generation, family, source kind and request key must be exactly equal,
     * while the five id fields are checked with matchesOrBlank. A token-built identity therefore
     * matches a request-built one only when getRequestKey returned the same key as create's
     * default.
     */
    fun sameSourceAs(other: ArtifactFamilySourceIdentity): Boolean {
        return hostEpoch == other.hostEpoch &&
            sourceGeneration == other.sourceGeneration &&
            family == other.family &&
            sourceKind == other.sourceKind &&
            requestStableKey == other.requestStableKey &&
            matchesOrBlank(artifactId, other.artifactId) &&
            matchesOrBlank(agentArtifactId, other.agentArtifactId) &&
            matchesOrBlank(versionId, other.versionId) &&
            matchesOrBlank(editFileId, other.editFileId) &&
            matchesOrBlank(artifactOutputId, other.artifactOutputId)
    }

    /**
     * Returns null when the sources differ. Otherwise it keeps this identity's non-blank ids and
     * fills each blank one from other, so ids known to either side survive; for example, an
     * artifactId of "" merged with "a1" becomes "a1".
     */
    fun mergeWith(other: ArtifactFamilySourceIdentity): ArtifactFamilySourceIdentity? =
        if (!sameSourceAs(other)) {
            null
        } else {
            copy(
                artifactId = artifactId.ifBlank { other.artifactId },
                agentArtifactId = agentArtifactId.ifBlank { other.agentArtifactId },
                versionId = versionId.ifBlank { other.versionId },
                editFileId = editFileId.ifBlank { other.editFileId },
                artifactOutputId = artifactOutputId.ifBlank { other.artifactOutputId },
            )
        }

    companion object {
        fun fromToken(
            token: ArtifactFamilyRenderToken,
            family: ArtifactFamily,
            source: ArtifactFamilySourceEnvelope,
        ): ArtifactFamilySourceIdentity =
            create(
                hostEpoch = token.hostEpoch,
                sourceGeneration = token.sourceGeneration,
                family = family,
                source = source,
            )

        fun fromRequest(
            hostEpoch: String,
            sourceGeneration: Long,
            family: ArtifactFamily,
            source: ArtifactFamilySourceEnvelope,
            request: ArtifactFamilyOpenRequest,
        ): ArtifactFamilySourceIdentity =
            create(
                hostEpoch = hostEpoch,
                sourceGeneration = sourceGeneration,
                family = family,
                source = source,
                requestStableKey = getRequestKey(request),
            )

        /**
         * Ids are trimmed so that ids differing only by surrounding whitespace compare equal in
         * sameSourceAs.
         */
        fun create(
            hostEpoch: String,
            sourceGeneration: Long,
            family: ArtifactFamily,
            source: ArtifactFamilySourceEnvelope,
            requestStableKey: String = "",
        ): ArtifactFamilySourceIdentity {
            val ref = source.ref
            return ArtifactFamilySourceIdentity(
                hostEpoch = hostEpoch,
                sourceGeneration = sourceGeneration,
                family = family,
                sourceKind = source.sourceKind,
                requestStableKey = requestStableKey,
                artifactId = ref.artifactId.trim(),
                agentArtifactId = ref.agentArtifactId.trim(),
                versionId = ref.versionId.trim(),
                editFileId = ref.editFileId.trim(),
                artifactOutputId = ref.artifactOutputId.trim(),
            )
        }
    }
}
