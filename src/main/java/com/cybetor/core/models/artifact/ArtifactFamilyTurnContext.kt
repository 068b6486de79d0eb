/*
 * Pairs an optional question id and request id, both null by default.
 */
package com.cybetor.core.models.artifact

import kotlinx.serialization.Serializable

@Serializable
data class ArtifactFamilyTurnContext(
    val questionId: String? = null,
    val requestId: String? = null,
) : java.io.Serializable
