/*
 * Serializable delete reply; an absent deleted field decodes as false.
 */
package com.cybetor.core.models.artifact

import kotlinx.serialization.Serializable

@Serializable
data class ArtifactShareDeleteResult(
    val deleted: Boolean = false,
)
