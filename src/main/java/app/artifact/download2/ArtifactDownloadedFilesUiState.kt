/*
 * Screen state pairing a load status with rows; it starts LOADING and empty.
 */
package app.artifact.download2

data class ArtifactDownloadedFilesUiState(
    val status: LoadState = LoadState.LOADING,
    val items: List<ArtifactDownloadedFileUiModel> = emptyList(),
)
