/*
 * Immutable record of one artifact download's runtime state. Only statusKey and taskId have no
 * defaults, so a new item starts as DOWNLOADING and shown in the download list.
 */
package com.cybetor.core.models.artifact

import java.io.Serializable

/**
 * The class also implements java.io.Serializable next to this kotlinx annotation.
 */
@kotlinx.serialization.Serializable
data class ArtifactDownloadRuntimeItem(
    val statusKey: String,
    val taskId: String,
    val projectId: String = "",
    val artifactId: String = "",
    val version: String = "",
    val fileName: String = "",
    val fileType: String = "",
    val status: ArtifactDownloadRuntimeStatus = ArtifactDownloadRuntimeStatus.DOWNLOADING,
    val updatedAtMs: Long = 0L,
    val shouldShowInDownloadList: Boolean = true
) : Serializable
