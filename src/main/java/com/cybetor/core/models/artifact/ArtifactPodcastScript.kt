package com.cybetor.core.models.artifact

import kotlinx.serialization.Serializable

/**
 * 播客剧本条目
 */
@Serializable
data class ArtifactPodcastScript(
    val speaker: String = "",
    val gender: String = "",
    val content: String = "",
    val icon: String = "",
    val type: Int = 0,
    val id: String = "",
) : java.io.Serializable
