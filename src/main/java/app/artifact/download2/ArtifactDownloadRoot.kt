/*
 * Pairs a kind of storage root with the directory that serves as that root.
 */
package app.artifact.download2

import java.io.File

internal data class ArtifactDownloadRoot(
    val type: ArtifactRootType,
    val directory: File
)
