/*
 * Pairs a download request with the file it produced: path, name, byte size and source label.
 */
package app.artifact6

import com.cybetor.core.models.artifact.ArtifactDownloadRequest

data class ArtifactDownloadReadyFile(
    val request: ArtifactDownloadRequest,
    val filePath: String,
    val fileName: String,
    val totalBytes: Long,
    val source: String,
)
