/*
 * Holds one artifact's identifiers, file metadata, URLs, flags and optional podcast details as a
 * single immutable record. Every property has a default, so JSON that lacks keys still decodes.
 * Missing text becomes "" rather than null, and the only nullable field is podcastInfo.
 */
package com.cybetor.core.models.artifact

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The class is both kotlinx-serializable and java.io.Serializable, so it can be JSON-encoded and
 * also passed where Java serialization is needed. Properties with SerialName read and write
 * snake_case keys, and the others use their Kotlin names.
 */
@Serializable
data class ArtifactRef(
    val artifactId: String = "",
    val fileId: String = "",
    val outputId: String = "",
    val outputType: String = "",
    val serverKind: String = "",
    val legacyDetailIdentityProvenance: ArtifactLegacyDetailIdentityProvenance = ArtifactLegacyDetailIdentityProvenance.Unknown,
    @SerialName("generate_type")
    val generateType: String = "",
    @SerialName("artifact_version")
    val artifactVersion: String = "",
    val versionId: String = "",
    @SerialName("website_id")
    val websiteId: String = "",
    val fileName: String = "",
    val fileType: String = "",
    val mimeType: String = "",
    val fileUrl: String = "",
    val previewUrl: String = "",
    @SerialName("pdf_url")
    val pdfUrl: String = "",
    val downloadUrl: String = "",
    val zipUrl: String = "",
    val title: String = "",
    val rawJson: String = "",
    @SerialName("used_nano_banana")
    val usedNanoBanana: Boolean = false,
    @SerialName("is_favorite")
    val isFavorite: Boolean = false,
    val podcastInfo: ArtifactPodcastInfo? = null,
) : java.io.Serializable
