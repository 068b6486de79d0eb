/*
 * Names one artifact version to share, with its title, file type, project, office and
 * ShareSurface; Serializable so it can travel in serialized form.
 */
package app.session.ui

import java.io.Serializable

data class ArtifactShareRequest(
    val artifactId: String,
    val artifactVersionId: String,
    val fileType: String,
    val title: String,
    val projectId: String,
    val officeId: String,
    val shareFrom: ShareSurface
) : Serializable
