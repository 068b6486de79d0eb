/*
 * Records which root was chosen and the writable folder prepared beneath it.
 */
package app.artifact.download2

import java.io.File

internal data class PreparedArtifactDirectory(
    val rootType: ArtifactRootType,
    val rootDirectory: File,
    val directory: File
)
