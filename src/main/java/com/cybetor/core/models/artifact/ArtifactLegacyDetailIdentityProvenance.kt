/*
 * Two serializable constants; Unknown is declared first, so its ordinal is zero.
 */
package com.cybetor.core.models.artifact

import kotlinx.serialization.Serializable

@Serializable
enum class ArtifactLegacyDetailIdentityProvenance {
    Unknown,
    ChatV1CreationProjectProducts,
}
