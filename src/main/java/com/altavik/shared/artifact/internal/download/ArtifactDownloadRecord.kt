/*
 * Serializable record of one downloaded artifact file, using snake_case JSON names and defaulting
 * every field so partial entries still decode.
 */
package com.altavik.shared.artifact.internal.download

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ArtifactDownloadRecord(
    @SerialName("project_id")
    val projectId: String = "",
    @SerialName("artifact_id")
    val artifactId: String = "",
    val version: String = "",
    @SerialName("file_name")
    val fileName: String = "",
    @SerialName("file_type")
    val fileType: String = "",
    @SerialName("file_path")
    val filePath: String = "",
    @SerialName("size")
    val sizeBytes: Long = 0L,
    @SerialName("modified_at_ms")
    val modifiedAtMs: Long = 0L,
) {
    /**
     * The store treats two records with equal keys as the same download, so a later add replaces
     * the earlier one.
     */
    val recordKey: String
        get() = "${projectId}__${artifactId}__${version}__${fileName}"
}
