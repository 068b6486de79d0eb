/*
 * Carries the parameters for exporting a resource to Google Slides.
 */
package app.artifact7

data class ArtifactGoogleSlidesExportRequest(
    val token: String,
    val resourceId: String,
    val projectId: String,
    val channelId: Int,
)
