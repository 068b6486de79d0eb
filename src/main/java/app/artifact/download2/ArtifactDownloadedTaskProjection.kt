/*
 * Holds task-derived list items plus merge keys to suppress during merging.
 */
package app.artifact.download2

data class ArtifactDownloadedTaskProjection(
    val items: List<ArtifactDownloadedFileUiModel>,
    val suppressedMergeKeys: Set<String>,
)
