/*
 * Data class that kotlinx can encode to JSON and that also implements java.io.Serializable, so the
 * same object can be passed either way.
 */
package com.cybetor.core.models.chat

import java.io.Serializable

@kotlinx.serialization.Serializable
data class ChatV2MultiImageDetailResult(
    val action: String = "",
    val content: String = "",
    val selectedRatio: String = "",
    val image: ChatV2MultiImageItem? = null,
    val sessionId: String = "",
    val projectId: String = "",
    val artifactId: String = "",
    val processParams: ChatV2ImageProcessParams? = null,
) : Serializable
