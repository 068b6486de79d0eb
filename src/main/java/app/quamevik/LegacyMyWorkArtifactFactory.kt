/*
 * Turns a legacy my-works file record and its project route into the open and download requests
 * used by the artifact layer. buildOpenRequest fills each ref field from the first non-blank of
 * several candidate fields on the file. buildDownloadRequest reuses it with index zero, so both
 * requests carry the same ref, origin and status key. The shown title comes from the name
 * formatter and falls back to a label based on the type.
 */
package app.quamevik

import com.cybetor.core.models.artifact.ArtifactDownloadRequest
import com.cybetor.core.models.artifact.ArtifactEntryMode
import com.cybetor.core.models.artifact.ArtifactOpenRequest
import com.cybetor.core.models.artifact.ArtifactOrigin
import com.cybetor.core.models.artifact.ArtifactRef
import com.altavik.feature.project_detail.common.myworks.legacy.LegacyMyWorkFile
import kotlinx.serialization.json.Json
import java.util.Locale

object LegacyMyWorkArtifactFactory {
    /**
     * Used only to serialize the whole file into the ref's rawJson.
     */
    private val JSON = Json { isLenient = true }

    fun buildOpenRequest(
        route: QuameVikProjectListRoute,
        file: LegacyMyWorkFile,
        index: Int
    ): ArtifactOpenRequest {
        val safeProjectId = route.projectId.trim()
        // A blank session id falls back to the project id, so the origin's sessionId and
        // conversationId are not blank when projectId is not.
        val safeWorkId = route.sessionId.trim().ifBlank { safeProjectId }
        val safeOfficeId = file.officeId.trim().ifBlank { route.officeId.trim() }

        // With every id blank the index makes a synthetic id, e.g. index 3 gives
        // "legacy-myworks-3".
        val artifactId = firstNonBlank(file.artifactId, file.fileId, file.id, "legacy-myworks-$index")
        // The ref's fileId prefers the file's own fileId and otherwise reuses artifactId.
        val downloadStatusKey = firstNonBlank(file.fileId, artifactId)
        // Despite its name, this value becomes the ref's fileName, taken from file name, name,
        // title and then artifactId.
        val previewUrl = firstNonBlank(file.fileName, file.name, file.title, artifactId)
        val displayName = resolveDisplayName(file)
        val resolvedName = LegacyMyWorkNameFormatter.buildDisplayName(file)
        val origin = ArtifactOrigin(
            isFrom = "my_works",
            projectId = safeProjectId,
            mainProjectId = safeProjectId,
            sessionId = safeWorkId,
            conversationId = safeWorkId,
        )
        // The version string is used unless blank, then artifactVersion as text, or empty when
        // that is null.
        val ref = ArtifactRef(
            artifactId = artifactId,
            fileId = downloadStatusKey,
            outputId = firstNonBlank(file.id, downloadStatusKey),
            generateType = firstNonBlank(file.generateType, file.businessType, file.type),
            artifactVersion = file.version.ifBlank { file.artifactVersion?.toString().orEmpty() },
            fileName = previewUrl,
            title = displayName,
            previewUrl = firstNonBlank(file.fileUrl, file.url, file.previewUrl, file.artifactPreviewImageUrl),
            downloadUrl = file.downloadUrl,
            zipUrl = file.zipUrl,
            rawJson = JSON.encodeToString(LegacyMyWorkFile.serializer(), file),
        )
        // The title is replaced by the formatter's name when that is non-blank. The status key
        // uses a colon form, e.g. "legacy-myworks:3" when all ids are blank.
        return ArtifactOpenRequest(
            mode = ArtifactEntryMode.Legacy,
            ref = ref.copy(title = resolvedName.ifBlank { displayName }),
            origin = origin,
            downloadStatusKey = firstNonBlank(file.artifactId, file.fileId, file.id, "legacy-myworks:$index"),
        )
    }

    fun buildDownloadRequest(
        route: QuameVikProjectListRoute,
        file: LegacyMyWorkFile
    ): ArtifactDownloadRequest {
        // Index 0 means a file with no ids gets artifactId "legacy-myworks-0".
        val openRequest = buildOpenRequest(route, file, index = 0)
        return ArtifactDownloadRequest(
            ref = openRequest.ref,
            origin = openRequest.origin,
            analyticsExtra = mapOf(
                "trigger_entry" to "my_works",
                "click_surface" to "sheet_row"
            ),
            downloadStatusKey = openRequest.downloadStatusKey
        )
    }

    // Generated documents exported as pdf/html are titled by their business type.
    private fun resolveDisplayName(file: LegacyMyWorkFile): String {
        // For example, businessType "GEN_DOC" with fileType " PDF " returns "GEN_DOC". Otherwise
        // fileType wins, e.g. "docx".
        if (
            file.businessType.isGenDoc() &&
            file.fileType.isPrintableFormat()
        ) {
            return file.businessType.orEmpty().trim()
        }
        return firstNonBlank(file.fileType, file.businessType, file.generateType, file.type)
    }

    /**
     * Both checks trim, then lowercase with Locale.US, so case and surrounding spaces do not
     * matter.
     */
    private fun String?.isGenDoc(): Boolean =
        orEmpty().trim().lowercase(Locale.US) in setOf("gen_doc", "gen_doc_md")

    private fun String?.isPrintableFormat(): Boolean =
        orEmpty().trim().lowercase(Locale.US) in setOf("pdf", "html")

    /**
     * Returns the first value that is neither null nor blank, trimmed, or an empty string when
     * none qualifies.
     */
    private fun firstNonBlank(vararg values: String?): String =
        values.firstOrNull { !it.isNullOrBlank() }?.trim().orEmpty()
}
