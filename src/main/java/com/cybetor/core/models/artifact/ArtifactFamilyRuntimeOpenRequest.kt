/*
 * An open request that targets a runtime artifact by its reference, with optional entry context
 * and soft-intercept presentation.
 */
package com.cybetor.core.models.artifact

import kotlinx.serialization.Serializable

/**
 * When no project type is given, it defaults to ChatV2.
 */
@Serializable
data class ArtifactFamilyRuntimeOpenRequest(
    val runtimeRef: ArtifactRuntimeRef,
    override val context: ArtifactFamilyEntryContext? = null,
    override val softInterceptPresentation: ArtifactFamilySoftInterceptPresentation? = null,
    override val projectType: ArtifactFamilyProjectType = ArtifactFamilyProjectType.ChatV2,
) : ArtifactFamilyOpenRequest
