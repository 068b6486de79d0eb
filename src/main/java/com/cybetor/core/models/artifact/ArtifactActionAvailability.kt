package com.cybetor.core.models.artifact

import kotlinx.serialization.Serializable

/**
 * Every flag defaults to false, so a flag missing from decoded input disables that action.
 */
@Serializable
data class ArtifactActionAvailability(
    val canQuote: Boolean = false,
    val canDownload: Boolean = false,
    val canShare: Boolean = false,
    val canSaveToKnowledge: Boolean = false,
    val canReport: Boolean = false,
) : java.io.Serializable
