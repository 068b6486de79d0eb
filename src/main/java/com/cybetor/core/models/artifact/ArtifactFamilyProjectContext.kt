/*
 * Optional session, project and office identifiers plus a mode, all defaulting to null.
 */
package com.cybetor.core.models.artifact

import kotlinx.serialization.Serializable

@Serializable
data class ArtifactFamilyProjectContext(
    val sessionId: String? = null,
    val projectId: String? = null,
    val officeId: String? = null,
    val mode: Int? = null,
) : java.io.Serializable
