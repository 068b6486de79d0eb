/*
 * Describes one artifact record as a kotlinx.serialization data class, binding each snake_case
 * JSON key to a Kotlin property through @SerialName. Every property has a default, so a payload
 * that leaves out a key still decodes and gives an empty string, zero, false, null or an empty
 * list for that field.
 */
package com.altavik.feature.project.products

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class ProjectProductsGatewayArtifact(
    @SerialName("artifact_version_id") val artifactVersionId: String = "",
    @SerialName("artifact_id")         val artifactId: String = "",
    @SerialName("website_id")
    @JsonNames("websiteId")
    val websiteId: String? = null,
    @SerialName("user_id")             val userId: String = "",
    @SerialName("session_id")          val sessionId: String = "",
    @SerialName("session_title")       val sessionTitle: String = "",
    @SerialName("version")             val version: Int = 0,
    @SerialName("status")              val status: Int = 0,
    @SerialName("file_type")           val fileType: String = "",
    @SerialName("kind")                val kind: String = "",
    @SerialName("view_type")           val viewType: String = "",
    @SerialName("name")                val name: String = "",
    @SerialName("title")               val title: String = "",
    // Uses a custom serializer defined in this package
    @SerialName("file_url")
    @Serializable(with = FileUrlListSerializer::class)
    val fileUrl: List<String> = emptyList(),
    @SerialName("preview_url")         val previewUrl: String = "",
    @SerialName("download_url")        val downloadUrl: String = "",
    @SerialName("zip_url")             val zipUrl: String = "",
    @SerialName("pdf_url")             val pdfUrl: String = "",
    @SerialName("mime_type")           val mimeType: String = "",
    @SerialName("size_bytes")          val sizeBytes: Long = 0L,
    @SerialName("page_count")          val pageCount: Int = 0,
    @SerialName("outline_id")          val outlineId: String = "",
    @SerialName("is_favorite")         val isFavorite: Boolean = false,
    @SerialName("soft_intercept_hit")  val softInterceptHit: Boolean = false,
    @SerialName("created_at")          val createdAt: String = "",
    @SerialName("updated_at")          val updatedAt: String = "",
)
