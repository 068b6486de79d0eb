/*
 * Carries a URL to share directly, with its title, project, office, artifact id and ShareSurface;
 * Serializable like ArtifactShareRequest.
 */
package app.session.ui

import java.io.Serializable

data class DirectUrlShareRequest(
    val url: String,
    val title: String,
    val projectId: String,
    val officeId: String,
    val artifactId: String,
    val shareFrom: ShareSurface
) : Serializable
