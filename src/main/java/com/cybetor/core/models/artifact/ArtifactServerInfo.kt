/*
 * Carries an immutable set of optional identifiers, file attributes, URLs and flags for an
 * artifact, decoded with kotlinx.serialization and also passable through Java serialization.
 */
package com.cybetor.core.models.artifact

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null or, for urls, an empty list, so decoding succeeds when any key
 * is absent; only websiteId sets its JSON key explicitly, to website_id. Java serialization needs
 * any stage, url or podcast objects an instance holds to be serializable too, or writing throws
 * NotSerializableException.
 */
@Serializable
data class ArtifactServerInfo(
    val stage: ArtifactServerInfoStage? = null,
    val cardType: String? = null,
    val artifactId: String? = null,
    val agentArtifactId: String? = null,
    val artifactOutputId: String? = null,
    val editFileId: String? = null,
    val versionId: String? = null,
    @SerialName("website_id") val websiteId: String? = null,
    val artifactVersion: String? = null,
    val title: String? = null,
    val fileName: String? = null,
    val fileType: String? = null,
    val mimeType: String? = null,
    val businessType: String? = null,
    val serverKind: String? = null,
    val viewType: String? = null,
    val fileUrl: String? = null,
    val previewUrl: String? = null,
    val pdfUrl: String? = null,
    val downloadUrl: String? = null,
    val zipUrl: String? = null,
    val pptStyle: String? = null,
    val renderMode: String? = null,
    val isNanoPpt: Boolean? = null,
    val urls: List<ArtifactServerUrl> = emptyList(),
    val sizeBytes: Long? = null,
    val durationSeconds: Double? = null,
    val pageCount: Int? = null,
    val outlineId: String? = null,
    val usedNanoBanana: Boolean? = null,
    val softInterceptHit: Boolean? = null,
    val isFavorite: Boolean? = null,
    val podcastInfo: ArtifactPodcastInfo? = null
) : java.io.Serializable
