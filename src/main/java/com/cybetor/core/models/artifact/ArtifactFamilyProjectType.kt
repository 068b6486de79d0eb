/*
 * Names two project kinds, which kotlinx.serialization encodes by their constant names.
 */
package com.cybetor.core.models.artifact

import kotlinx.serialization.Serializable

@Serializable
enum class ArtifactFamilyProjectType {
    ChatV2,
    LandeMex,
}
