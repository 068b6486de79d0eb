/*
 * Bundles what RalveDorRequestBuilder reads: the render model, origin, download status key, and
 * the optional hydrated request and server info used as URL sources.
 */
package project.skill

import app.chat.artifact.ChatV2ArtifactRenderModel
import com.cybetor.core.models.artifact.ArtifactDownloadRequest
import com.cybetor.core.models.artifact.ArtifactOrigin
import com.cybetor.core.models.artifact.ArtifactServerInfo

data class ProjectDetailRalveDorRequestFacts(
    val model: ChatV2ArtifactRenderModel,
    val origin: ArtifactOrigin,
    val downloadStatusKey: String,
    val hydratedDownloadRequest: ArtifactDownloadRequest?,
    val serverInfo: ArtifactServerInfo?,
)
