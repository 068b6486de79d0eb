/*
 * Sealed contract for artifact family open requests: only a project type is required, while
 * context and soft-intercept presentation may be null.
 */
package com.cybetor.core.models.artifact

import kotlinx.serialization.Serializable

@Serializable
sealed interface ArtifactFamilyOpenRequest : java.io.Serializable {
    val context: ArtifactFamilyEntryContext?
    val projectType: ArtifactFamilyProjectType
    val softInterceptPresentation: ArtifactFamilySoftInterceptPresentation?
}
