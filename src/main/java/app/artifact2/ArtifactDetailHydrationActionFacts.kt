/*
 * Holds the actions for one detail target: a required canOpenDetail flag, plus optional quote,
 * save-to-knowledge, create-with-file, share and download data. Each optional part can be null
 * independently of the others. Java serialization needs every member type to be serializable too.
 */
package app.artifact2

import com.cybetor.core.models.artifact.ArtifactDetailTarget
import com.cybetor.core.models.artifact.ArtifactDownloadRequest
import com.cybetor.core.models.resource.KnowledgeMaterialRequest
import java.io.Serializable

data class ArtifactDetailHydrationActionFacts(
    val target: ArtifactDetailTarget,
    val canOpenDetail: Boolean,
    val quoteMaterial: ArtifactFamilyQuoteMaterial?,
    val quoteRequest: ArtifactFamilyQuoteRequest?,
    val saveToKnowledgeRequest: KnowledgeMaterialRequest?,
    val createWithFileSheetRequest: CreateWithFileSheetRequest?,
    val shareAction: ArtifactShareAction?,
    val downloadRequest: ArtifactDownloadRequest?,
    val downloadStatusKey: String?
) : Serializable
