/*
 * Builds the legacy-mode ArtifactOpenRequest for an answer event. buildOpenRequest gathers the
 * sorted page URLs, streaming flags, slide detection from the server info and a completed
 * soft-intercept info. It copies these into a request whose origin is tagged "project_chatdoc".
 * Streaming is reported when the server stage or the artifact phase is Streaming, when a doc_html
 * document has no metadata and no URLs, or whenever the card type is not Artifact. Blank detail
 * texts in the soft intercept fall back to localized resources.
 */
package app.artifact8

import androidx.annotation.StringRes
import app.chat.artifact.ArtifactKind
import app.chat.artifact.ArtifactStatus
import app.chat.artifact.ChatV2ArtifactRenderModel
import app.chat3.CardType
import app.common.ids.AppLocaleManager
import app.common.ids.ResourceIds
import com.cybetor.core.models.artifact.ArtifactEntryMode
import com.cybetor.core.models.artifact.ArtifactOpenRequest
import com.cybetor.core.models.artifact.ArtifactOrigin
import com.cybetor.core.models.artifact.ArtifactServerInfoStage
import com.zallerio.lib.toolkit.App
import com.altavik.feature.project_detail.chatv2.ChatEvents
import com.altavik.shared.chatv2.domain.ChatV2SoftInterceptInfo
import java.util.Locale

internal class ArtifactOpenRequestBuilder(
    private val downloadStatusKeyResolver: ArtifactKeyResolver = ArtifactKeyResolver()
) {
    companion object {
        /**
         * Lowercase markers that are compared with the file type, business type and server kind.
         */
        private val pptKeywords = setOf("ppt", "slide", "slides", "presentation", "gen_ppt", "ppt_slides", "ppt_page")
    }

    fun buildOpenRequest(
        sessionId: String,
        officeId: String,
        mode: Int?,
        item: ChatEvents.AnswerEvent,
        softIntercept: ChatV2SoftInterceptInfo? = null
    ): ArtifactOpenRequest {
        val artifact = item.artifact
        val server = item.answer
        val finalSoftIntercept = buildSoftIntercept(softIntercept, artifact.softInterceptHit)
        val pairList = collectSortedEntries(artifact)
        val fileType = server?.fileType.orEmpty()
        val isEmptyDocHtml = isEmptyDocHtml(artifact, fileType, pairList)
        val isStreamingByServer = server?.stage == ArtifactServerInfoStage.Streaming
        val isStreamingByArtifact = artifact.phase == ArtifactStatus.Streaming
        val isStreaming = isStreamingByServer || isStreamingByArtifact || isEmptyDocHtml
        // Any card type other than Artifact is treated as streaming, whatever its phase.
        val forceStreaming = item.cardType != CardType.Artifact
        val finalIsStreaming = forceStreaming || isStreaming
        val isSlideFile = isSlideFile(
            fileType,
            server?.businessType,
            server?.serverKind.orEmpty()
        )
        // Failed and canceled artifacts report false as the task status; every other phase leaves
        // it null.
        val shouldShowContent = when (artifact.phase) {
            ArtifactStatus.Failed, ArtifactStatus.Canceled -> false
            else -> null
        }
        // sessionId also fills taskId and conversationId, and officeId fills projectId.
        val origin = ArtifactOrigin(
            isFrom = "project_chatdoc",
            sessionId = sessionId,
            taskId = sessionId,
            conversationId = sessionId,
            questionId = item.questionId,
            projectId = officeId,
            planMode = mode
        )
        // isFileTaskFinish is true only when nothing marks the item as streaming and the phase is
        // Finalized.
        return ArtifactOpenRequest(
            mode = ArtifactEntryMode.Legacy,
            serverInfo = server,
            origin = origin,
            isStreaming = finalIsStreaming,
            isFileTaskFinish = !finalIsStreaming && artifact.phase == ArtifactStatus.Finalized,
            taskStatus = shouldShowContent,
            artifactGroupKey = NodeKeyResolver.resolveNodeKey(artifact, item.nodeKey),
            softInterceptHit = artifact.softInterceptHit,
            softInterceptCtaTitle = finalSoftIntercept?.detailSubscribeTitleText.orEmpty(),
            softInterceptCtaButton = finalSoftIntercept?.detailSubscribeButtonText.orEmpty(),
            softInterceptTips = finalSoftIntercept?.detailSubscribeTipsText.orEmpty(),
            softInterceptTrialTitle = finalSoftIntercept?.detailTrialTitleText.orEmpty(),
            softInterceptTrialButton = finalSoftIntercept?.detailTrialButtonText.orEmpty(),
            softInterceptTrialTips = finalSoftIntercept?.detailTrialTipsText.orEmpty(),
            pptPageUrls = if (isSlideFile) {
                // Slide files get the same sorted list as artifactPageUrls; other files get an
                // empty list.
                pairList
            } else {
                emptyList()
            },
            artifactPageUrls = pairList,
            downloadStatusKey = downloadStatusKeyResolver.buildArtifactKey(item)
        )
    }

    /**
     * Null or blank URLs are dropped, and the rest are sorted by index (null counts as 0) and then
     * by URL. For example, (2,"b"), (null,"z") and (0,"a") give "a", "z", "b".
     */
    private fun collectSortedEntries(artifact: ChatV2ArtifactRenderModel): List<String> {
        return artifact.urls
            .asSequence()
            .filter { !it.url.isNullOrBlank() }
            .sortedWith(compareBy({ it.index ?: 0 }, { it.url }))
            .map { it.url }
            .toList()
    }

    /**
     * Null values become "" and each value is lowercased with Locale.US before matching. A file
     * type of "PPTX" becomes "pptx", which contains "ppt", so it counts as a slide file.
     */
    private fun isSlideFile(
        vararg values: String?
    ): Boolean {
        return values
            .map { it.orEmpty().lowercase(Locale.US) }
            .any { value ->
                value in pptKeywords ||
                    value.contains("presentation") ||
                    value.contains("powerpoint") ||
                    value.contains("slide") ||
                    value.contains("ppt")
            }
    }

    /**
     * Returns null without a hit. Otherwise the status defaults to 1 and the card texts default to
     * "". The detail texts, the only ones the request reads, fall back to localized resources.
     */
    private fun buildSoftIntercept(
        softIntercept: ChatV2SoftInterceptInfo?,
        softInterceptHit: Boolean
    ): ChatV2SoftInterceptInfo? {
        if (!softInterceptHit) return null
        return ChatV2SoftInterceptInfo(
            status = softIntercept?.status ?: 1,
            cardTrialButtonText = softIntercept?.cardTrialButtonText.orEmpty(),
            cardSubscribeButtonText = softIntercept?.cardSubscribeButtonText.orEmpty(),
            cardTipsText = softIntercept?.cardTipsText.orEmpty(),
            cardLockerText = softIntercept?.cardLockerText.orEmpty(),
            detailTrialButtonText = textOrDefault(softIntercept?.detailTrialButtonText, ResourceIds.J8),
            detailSubscribeButtonText = textOrDefault(softIntercept?.detailSubscribeButtonText, ResourceIds.K8),
            detailTrialTipsText = textOrDefault(softIntercept?.detailTrialTipsText, ResourceIds.L8),
            detailSubscribeTipsText = textOrDefault(softIntercept?.detailSubscribeTipsText, ResourceIds.M8),
            detailTrialTitleText = textOrDefault(softIntercept?.detailTrialTitleText, ResourceIds.N8),
            detailSubscribeTitleText = textOrDefault(softIntercept?.detailSubscribeTitleText, ResourceIds.O8)
        )
    }

    /**
     * Non-blank text is returned as given, untrimmed. Null, empty or whitespace-only text is
     * replaced by the resource read through the locale-wrapped application context.
     */
    private fun textOrDefault(text: String?, @StringRes resId: Int): String {
        if (!text.isNullOrBlank()) return text
        return AppLocaleManager.wrapContext(App.app).getString(resId)
    }

    /**
     * Reports a doc_html document that has nothing to show yet, so buildOpenRequest treats it as
     * streaming.
     */
    private fun isEmptyDocHtml(
        artifact: ChatV2ArtifactRenderModel,
        fileType: String?,
        urlPairs: List<String>
    ): Boolean {
        // Only Doc artifacts can match, and the fileType comparison ignores case.
        if (artifact.strategyType != ArtifactKind.Doc) return false
        if (!fileType.equals("doc_html", ignoreCase = true)) return false
        val phase = artifact.phase
        // Failed or canceled documents never count as empty in this sense.
        if (phase != ArtifactStatus.Streaming && phase != ArtifactStatus.Finalized) return false
        val hasMetadata = listOf(
            artifact.artifactId,
            artifact.editFileId,
            artifact.versionId,
            artifact.fileUrl,
            artifact.previewUrl,
            artifact.pdfUrl,
            artifact.downloadUrl,
            artifact.zipUrl
        ).any { !it.isNullOrBlank() }
        // Any id or URL field that is set means the document has content to show.
        if (hasMetadata) return false
        // collectSortedEntries has already removed blank URLs, so this holds only when the list is
        // empty.
        return urlPairs.all { it.isBlank() }
    }

}
