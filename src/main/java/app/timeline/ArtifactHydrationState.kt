/*
 * Models the load of an artifact's details as a closed set of states: not yet asked for, in
 * progress, loaded, or unavailable with a reason. Because the interface is sealed, a `when` over
 * it can cover every case without an else branch.
 */
package app.timeline

import com.cybetor.core.models.artifact.ArtifactDownloadRequest
import com.cybetor.core.models.artifact.ArtifactServerInfo
import com.cybetor.core.models.resource.KnowledgeMaterialRequest
import app.artifact2.ArtifactFamilyQuoteMaterial
import app.artifact2.ArtifactShareAction
import app.artifact2.CreateWithFileSheetRequest
import app.chat.artifact.ChatV2ArtifactOutlineSection

sealed interface ArtifactHydrationState {
    data object NotRequested : ArtifactHydrationState
    data object Loading : ArtifactHydrationState
    /**
     * Every field besides serverInfo defaults to null or an empty list, so a Success can be built
     * from server info alone.
     */
    data class Success(
        val serverInfo: ArtifactServerInfo,
        val mediaSummary: String? = null,
        val quoteMaterial: ArtifactFamilyQuoteMaterial? = null,
        val saveToKnowledgeRequest: KnowledgeMaterialRequest? = null,
        val createWithFileSheetRequest: CreateWithFileSheetRequest? = null,
        val shareAction: ArtifactShareAction? = null,
        val downloadRequest: ArtifactDownloadRequest? = null,
        val outlineSections: List<ChatV2ArtifactOutlineSection> = emptyList()
    ) : ArtifactHydrationState
    /**
     * Unlike Success, serverInfo is optional here, so a failure may still carry server info
     * alongside its reason.
     */
    data class Unavailable(
        val reason: String,
        val serverInfo: ArtifactServerInfo? = null
    ) : ArtifactHydrationState
}
