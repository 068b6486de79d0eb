/*
 * Decides whether an artifact family entry can be downloaded and builds the download request for
 * it from the same ArtifactFamilyActionFacts. Callers check hasDownloadableContent first to show
 * or enable the action, then pass the same facts to buildDownloadRequest. The request carries the
 * server reference, an origin built from the entry context, a key for tracking download status,
 * and analytics fields. The private helpers pick the first usable identifier and turn the entry
 * source into a label.
 */
package artifact.preview

import com.cybetor.core.models.artifact.ArtifactDetailTarget
import com.cybetor.core.models.artifact.ArtifactDownloadRequest
import com.cybetor.core.models.artifact.ArtifactFamilyEntrySource
import com.cybetor.core.models.artifact.ArtifactOrigin
import com.cybetor.core.models.artifact.ArtifactRef
import artifact.family.ArtifactFamilyActionFacts
import artifact.family.toAnalyticsKey

internal object ArtifactFamilyDownloads {
    /**
     * Content counts as downloadable only once the facts have final authority. After that, any one
     * of these is enough: a non-blank direct URL, podcast info, or the trio of project id, file id
     * and resolved kind.
     */
    fun hasDownloadableContent(facts: ArtifactFamilyActionFacts): Boolean {
        if (!facts.hasFinalAuthority) {
            return false
        }

        val reference = facts.server
        val hasDirectUrl = listOf(
            reference.downloadUrl,
            reference.fileUrl,
            reference.previewUrl,
            reference.pdfUrl,
            reference.zipUrl,
        ).any { !it.isNullOrBlank() }

        if (hasDirectUrl) {
            return true
        }

        if (reference.podcastInfo != null) {
            return true
        }

        val projectId = ArtifactProjectIds.resolveProjectId(facts.context?.project)
        // Takes the first non-blank of the edit file id, artifact id and output id, trimmed. It is
        // empty only when all three are blank.
        val fileId = firstNonBlank(reference.editFileId, reference.artifactId, reference.artifactOutputId)
        val kind = reference.resolvedKind.orEmpty()

        // Without a URL or podcast info, all three values are needed. A project id with no kind,
        // for example, still yields false.
        return !projectId.isNullOrBlank() && fileId.isNotBlank() && kind.isNotBlank()
    }

    fun buildDownloadRequest(
        facts: ArtifactFamilyActionFacts,
        analyticsExtra: Map<String, String> = emptyMap(),
    ): ArtifactDownloadRequest {
        val reference = facts.server
        val context = facts.context
        val projectId = ArtifactProjectIds.resolveProjectId(context?.project)
        // An explicit version target pins that trimmed version. The Current target sends an empty
        // version, and with no target the server reference's own version is used. The ref's
        // artifactVersion always keeps the reference version, while versionId follows this choice.
        val versionId = when (val target = facts.target) {
            is ArtifactDetailTarget.Version -> target.versionId.trim()
            is ArtifactDetailTarget.Current -> ""
            null -> reference.versionId
        }

        return ArtifactDownloadRequest(
            ref = ArtifactRef(
                artifactId = reference.artifactId,
                fileId = reference.editFileId,
                outputId = reference.artifactOutputId,
                outputType = reference.resolvedKind,
                serverKind = reference.serverKind,
                artifactVersion = reference.versionId,
                versionId = versionId,
                websiteId = reference.websiteId,
                fileName = reference.fileName,
                fileType = reference.fileType,
                mimeType = reference.mimeType,
                fileUrl = reference.fileUrl,
                previewUrl = reference.previewUrl,
                pdfUrl = reference.pdfUrl,
                downloadUrl = reference.downloadUrl,
                zipUrl = reference.zipUrl,
                title = reference.title,
                usedNanoBanana = reference.usedNanoBanana,
                isFavorite = reference.isFavorite == true,
                podcastInfo = reference.podcastInfo,
            ),
            origin = ArtifactOrigin(
                isFrom = sourceToLabel(context?.source),
                projectId = projectId.orEmpty(),
                sessionId = context?.project?.sessionId.orEmpty().trim(),
                conversationId = context?.turn?.requestId.orEmpty().trim(),
                questionId = context?.turn?.questionId.orEmpty().trim(),
            ),
            downloadStatusKey = firstNonBlank(
                facts.runtimeDownloadStatusKey,
                context?.downloadStatusKey,
                buildFileKey(
                    artifactId = reference.artifactId,
                    versionId = versionId,
                    editFileId = reference.editFileId,
                    artifactOutputId = reference.artifactOutputId
                )
            ),
            analyticsExtra = mapOf(
                "trigger_entry" to "family_detail",
                "click_surface" to "detail_bottom_bar",
            ) + analyticsExtra + listOf(
                context?.source?.toAnalyticsKey()?.let { "artifact_entry_source" to it },
                context?.project?.officeId?.trim()?.takeIf { it.isNotBlank() }?.let { "agent_office_id" to it },
            ).mapNotNull { it }.toMap(),
        )
    }

    /**
     * Returns the first value that is neither null nor blank, trimmed. If there is none, it
     * returns an empty string.
     */
    private fun firstNonBlank(vararg values: String?): String {
        return values.firstOrNull { !it.isNullOrBlank() }?.trim().orEmpty()
    }

    private fun buildFileKey(
        artifactId: String,
        versionId: String,
        editFileId: String,
        artifactOutputId: String,
    ): String {
        // With artifactId "a1" and versionId "v2" the key is "a1_v2". A Current target leaves the
        // version empty, so the key becomes just "a1". Without an artifact id the key falls back
        // to the edit file id and then the output id.
        return when {
            artifactId.isNotBlank() && versionId.isNotBlank() -> "${artifactId.trim()}_${versionId.trim()}"
            artifactId.isNotBlank() -> artifactId.trim()
            editFileId.isNotBlank() -> editFileId.trim()
            artifactOutputId.isNotBlank() -> artifactOutputId.trim()
            else -> ""
        }
    }

    private fun sourceToLabel(
        source: ArtifactFamilyEntrySource?,
    ): String {
        // The when has no else branch, so adding a new entry source fails to compile until it is
        // given a label. The two my-works sources share a label.
        return when (source) {
            null -> ""
            ArtifactFamilyEntrySource.ProjectDetailArtifactCard -> "card"
            ArtifactFamilyEntrySource.ProjectDetailMyWorks,
            ArtifactFamilyEntrySource.MyWorksProjectList -> "my_works"
            ArtifactFamilyEntrySource.ProjectProductsGatewayList -> "project_products"
        }
    }
}
