/*
 * Carries the identifiers attached to every artifact drive-save analytics event.
 */
package app.project.artifact

data class ProjectArtifactDriveSaveTrackInfo(
    val entryFrom: String,
    val artifactId: String,
    val artifactType: String,
    val chatId: String,
    val questionId: String,
)
