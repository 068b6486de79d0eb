/*
 * Carries the parameters of an export call; businessType, artifactId, artifactVersion and ossUrl
 * have defaults, so callers may omit them.
 */
package app.artifact7

data class ArtifactExportRequest(
    val resourceId: String,
    val resourceType: String,
    val exportFileType: String,
    val channelId: Int,
    val projectId: String,
    val businessType: String = "altavik",
    val artifactId: String = "",
    val artifactVersion: Int? = null,
    val ossUrl: String = "",
)
