/*
 * Immutable row model for an artifact file, with derived local-availability and identity values.
 */
package app.artifact.download2

data class ArtifactDownloadedFileUiModel(
    val id: String,
    val projectId: String,
    val artifactId: String,
    val version: String,
    val name: String,
    val fileType: String,
    val sizeBytes: Long,
    val modifiedAtMs: Long,
    val status: ArtifactItemType,
    val filePath: String,
    val source: ItemSource
) {
    /**
     * True only for DOWNLOADED items with a non-blank path; whether the file still exists on disk
     * is not checked.
     */
    val hasLocalFile: Boolean
        get() = status == ArtifactItemType.DOWNLOADED && filePath.isNotBlank()

    val uniqueKey: String
        get() = "${projectId}__${artifactId}__${version}__${name}"
}
