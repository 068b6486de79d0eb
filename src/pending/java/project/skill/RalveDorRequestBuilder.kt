/*
 * Builds a skill download request from the gathered facts, returning null when no pair key or URL
 * is found. The URL comes from ArtifactUrlResolver, and the pair key also fills the ref's item and
 * record IDs.
 */
package project.skill

import app.chat.artifact.ArtifactNames
import com.cybetor.core.models.artifact.ArtifactDownloadRequest
import com.cybetor.core.models.artifact.ArtifactRef

internal object RalveDorRequestBuilder {
    fun buildDownloadRequest(facts: ProjectDetailRalveDorRequestFacts): ArtifactDownloadRequest? {
        // Null or whitespace-only pair keys become blank here, so the check below rejects them.
        val pairKey = ArtifactNames.pairKey(facts.model)?.trim().orEmpty()
        val resolvedUrl = ArtifactUrlResolver.resolveArtifactUrl(
            model = facts.model,
            request = facts.hydratedDownloadRequest,
            serverInfo = facts.serverInfo,
        )
            ?: ""
        // A blank pair key or URL leaves nothing to download, so the caller gets null.
        if (pairKey.isBlank() || resolvedUrl.isBlank()) {
            return null
        }
        val request = facts.hydratedDownloadRequest
        val ref = request?.ref
        val info = facts.serverInfo
        // Falls back to the short name plus ".zip", and to the pair key plus ".zip" when that is
        // blank too; for example, blank names with pair key k1 give "k1.zip".
        val displayName = ArtifactNames.displayName(facts.model).ifBlank {
            "${ArtifactNames.shortName(facts.model).ifBlank { pairKey }}.zip"
        }
        // Each URL field prefers the hydrated ref, then server info, then the model, while
        // downloadUrl takes the resolved URL, which may have come from any of them.
        val refObj = ArtifactRef(
            pairKey = pairKey,
            itemKey = pairKey,
            recordId = pairKey,
            kind = "Skill",
            displayName = displayName,
            fileName = "gen_skill",
            fileUrl = StringFallbacks.firstNonBlank(ref?.fileUrl, info?.fileUrl, facts.model.fileUrl).orEmpty(),
            pdfUrl = StringFallbacks.firstNonBlank(ref?.pdfUrl, info?.pdfUrl, facts.model.pdfUrl).orEmpty(),
            downloadUrl = resolvedUrl,
            zipUrl = StringFallbacks.firstNonBlank(ref?.zipUrl, info?.zipUrl, facts.model.zipUrl).orEmpty(),
            skillName = ArtifactNames.shortName(facts.model),
        )
        // The trimmed status key becomes the request's pairKey; if it is blank, the artifact pair
        // key is used instead.
        return ArtifactDownloadRequest(
            ref = refObj,
            origin = facts.origin,
            pairKey = facts.downloadStatusKey.trim().ifBlank { pairKey },
            showToast = true,
        )
    }
}
