/*
 * Immutable record of a downloaded file's name, byte size and modification time in milliseconds.
 */
package app.artifact.download2

data class ArtifactDownloadRecordFileMetadata(
    val fileName: String,
    val sizeBytes: Long,
    val modifiedAtMs: Long
)
