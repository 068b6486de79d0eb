/*
 * Optional entry details for an artifact family; every field defaults to null or false, so an
 * empty instance is valid.
 */
package com.cybetor.core.models.artifact

import kotlinx.serialization.Serializable

@Serializable
data class ArtifactFamilyEntryContext(
    val source: ArtifactFamilyEntrySource? = null,
    val project: ArtifactFamilyProjectContext? = null,
    val turn: ArtifactFamilyTurnContext? = null,
    val restrictions: ArtifactEntryRestrictions? = null,
    val downloadStatusKey: String? = null,
    val hideWebsitePublishManagement: Boolean = false,
) : java.io.Serializable
