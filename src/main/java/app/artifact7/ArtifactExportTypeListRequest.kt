/*
 * Carries the parameters of an export-type-list query; every field is required, but
 * artifactVersion may be null.
 */
package app.artifact7

data class ArtifactExportTypeListRequest(
    val fileType: String,
    val resourceId: String,
    val projectId: String,
    val artifactId: String,
    val artifactVersion: Int?,
)
