/*
 * Requests opening details for one artifact target, optionally seeded with initial server info.
 */
package com.cybetor.core.models.artifact

import kotlinx.serialization.Serializable

/**
 * Only target is required; projectType defaults to ChatV2 and the other overridden fields default
 * to null.
 */
@Serializable
data class ArtifactFamilyDetailOpenRequest(
    val target: ArtifactDetailTarget,
    val initialServerInfo: ArtifactServerInfo? = null,
    override val context: ArtifactFamilyEntryContext? = null,
    override val softInterceptPresentation: ArtifactFamilySoftInterceptPresentation? = null,
    override val projectType: ArtifactFamilyProjectType = ArtifactFamilyProjectType.ChatV2,
) : ArtifactFamilyOpenRequest
