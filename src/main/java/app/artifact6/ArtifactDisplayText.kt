/*
 * Holds the title and file name text that ArtifactDisplayTextMapper derives for an artifact.
 */
package app.artifact6

data class ArtifactDisplayText(
    val title: String,
    val fileName: String,
)
