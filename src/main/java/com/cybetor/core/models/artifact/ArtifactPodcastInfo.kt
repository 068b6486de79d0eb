/*
 * Podcast audio URL and script list for an artifact; absent JSON keys fall back to empty defaults.
 */
package com.cybetor.core.models.artifact

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ArtifactPodcastInfo(
    @SerialName("mp3_url")
    val mp3Url: String = "",
    val scripts: List<ArtifactPodcastScript> = emptyList()
) : java.io.Serializable
