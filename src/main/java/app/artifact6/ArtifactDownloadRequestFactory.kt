/*
 * Turns an open request into a download request, or returns null when downloading is switched off
 * or there is nothing to fetch. canDownload is just that null check, so it does the same
 * resolution work as building the request.
 */
package app.artifact6

import com.cybetor.core.models.artifact.ArtifactDownloadEntryPolicy
import com.cybetor.core.models.artifact.ArtifactDownloadReadyAction
import com.cybetor.core.models.artifact.ArtifactDownloadRequest
import com.cybetor.core.models.artifact.ArtifactOpenRequest
import com.cybetor.core.models.artifact.ArtifactOrigin

internal object ArtifactDownloadRequestFactory {

    fun canDownload(request: ArtifactOpenRequest): Boolean =
        buildDownloadRequest(request) != null

    /**
     * shared_my_works reports the same trigger as my_works, and any unlisted origin gets an empty
     * map, so its downloads carry no tracking extras.
     */
    private fun buildTrackingParams(origin: ArtifactOrigin): Map<String, String> = when (origin.isFrom) {
        "project_products" -> mapOf(
            "trigger_entry" to "project_products",
            "click_surface" to "sheet_row",
        )
        "my_works" -> mapOf(
            "trigger_entry" to "my_works",
            "click_surface" to "sheet_row",
        )
        "shared_my_works" -> mapOf(
            "trigger_entry" to "my_works",
            "click_surface" to "sheet_row",
        )
        "project_chatdoc" -> mapOf(
            "trigger_entry" to "chat_card",
            "click_surface" to "card_action",
        )
        else -> emptyMap()
    }


    fun buildDownloadRequest(
        request: ArtifactOpenRequest,
        readyAction: ArtifactDownloadReadyAction = ArtifactDownloadReadyAction.None,
    ): ArtifactDownloadRequest? {
        if (request.restrictions.download is ArtifactDownloadEntryPolicy.Disabled) return null
        if (request.disableDownload) return null
        // Server info is resolved first, so the source check and the built request both see the
        // resolved ref and origin.
        val resolved = ArtifactOpenRequestResolver.withResolvedServerInfo(request)
        val ref = resolved.ref
        // Any single URL or id is enough; for example, a ref with only outputId set passes.
        val hasSource = ref.downloadUrl.isNotBlank() ||
            ref.fileUrl.isNotBlank() ||
            ref.zipUrl.isNotBlank() ||
            ref.artifactId.isNotBlank() ||
            ref.fileId.isNotBlank() ||
            ref.outputId.isNotBlank()
        if (!hasSource) return null
        // analyticsExtra is later merged by ArtifactAnalytics.downloadParams, which drops any
        // empty values.
        return ArtifactDownloadRequest(
            ref = ref,
            origin = resolved.origin,
            downloadStatusKey = resolved.downloadStatusKey,
            analyticsExtra = buildTrackingParams(resolved.origin),
            readyAction = readyAction,
        )
    }

}
