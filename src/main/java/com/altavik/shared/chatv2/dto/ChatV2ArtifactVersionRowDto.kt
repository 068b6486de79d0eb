package com.altavik.shared.chatv2.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Artifact 版本列表项。
 */
@Serializable
data class ChatV2ArtifactVersionRowDto(
    val id: String = "",
    @SerialName("session_id") val sessionId: String = "",
    @SerialName("artifact_id") val artifactId: String = "",
    @SerialName("website_id")
    @JsonNames("websiteId")
    val websiteId: String? = null,
    val version: Int? = null,
    @SerialName("question_id") val questionId: String = "",
    @SerialName("request_id") val requestId: String = "",
    val status: Int? = null,
    @SerialName("file_type") val fileType: String = "",
    val kind: String = "",
    @SerialName("view_type") val viewType: String = "",
    val name: String = "",
    val title: String = "",
    @SerialName("file_url")
    @Serializable(with = ChatV2ArtifactListSerializer::class)
    val fileUrl: List<ChatV2ArtifactFileUrlDto> = emptyList(),
    @SerialName("preview_url") val previewUrl: String = "",
    @SerialName("zip_url") val zipUrl: String = "",
    @SerialName("pdf_url") val pdfUrl: String = "",
    @SerialName("mime_type") val mimeType: String = "",
    @SerialName("business_type") val businessType: String = "",
    @SerialName("soft_intercept_hit") val softInterceptHit: Boolean? = null,
    @SerialName("created_at") val createdAt: Long? = null,
    @SerialName("podcast_info") val podcastInfo: ChatV2ArtifactPodcastInfoDto? = null,
    @SerialName("is_favorite")
    @JsonNames("isFavorite")
    val isFavorite: Boolean? = null,
)
