/*
 * Models each kind of item that can appear in a conversation thread as one sealed family of
 * immutable data classes, so callers can match over every kind with an exhaustive `when`. Most
 * fields are nullable, and many have defaults, so an item can be built from partial data. Only the
 * artifact variant has behaviour: its resolvedType turns two raw strings into an ArtifactType
 * through the companion's resolveType, and computes it again on every read.
 */
package app.ralvedor

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import app.media.type.MediaTypeChecker
import com.altavik.shared.chatv2.landemex.domain.LandeMexBillingStatus
import com.altavik.shared.chatv2.landemex.domain.LandeMexSubmitInput
import com.altavik.shared.chatv2.landemex.domain.LandeMexUserMessageDisplayFacts
import com.altavik.shared.chatv2.domain.ChatV2SoftInterceptInfo

/**
 * Because the interface is sealed, adding a variant makes every exhaustive `when` over ThreadItem
 * fail to compile until it handles the new case.
 */
sealed interface ThreadItem {
    /**
     * displayFacts defaults to a freshly constructed instance, so it is never null, while
     * resubmitInput stays null unless it is given.
     */
    data class UserMessage(
        val text: String?,
        val contentSummary: String? = null,
        val displayFacts: LandeMexUserMessageDisplayFacts = LandeMexUserMessageDisplayFacts(),
        val resubmitInput: LandeMexSubmitInput? = null,
    ) : ThreadItem

    data class AgentMessage(
        val text: String?,
    ) : ThreadItem

    /**
     * Both lists default to empty, so a reasoning item can exist with no summary or content parts.
     */
    data class Reasoning(
        val summaryParts: List<String> = emptyList(),
        val contentParts: List<String> = emptyList(),
    ) : ThreadItem

    data class CommandExecution(
        val outputText: String?,
        val terminalInteractionSummary: String? = null,
    ) : ThreadItem

    data class FileChange(
        val patchText: String?,
        val summary: String? = null,
        val changeCount: Int? = null,
    ) : ThreadItem

    /**
     * Every property has a null default, so this can be built with no arguments at all; arguments,
     * result and error are kept as unparsed JSON objects.
     */
    data class McpToolCall(
        val server: String? = null,
        val tool: String? = null,
        val displayName: String? = null,
        val status: String? = null,
        val arguments: JsonObject? = null,
        val result: JsonObject? = null,
        val error: JsonObject? = null,
        val appContext: JsonElement? = null,
        val mcpAppResourceUri: String? = null,
        val pluginId: String? = null,
        val readOnlyHint: Boolean? = null,
        val progressSummary: String? = null,
    ) : ThreadItem

    data class WebSearch(
        val query: String?,
        val resultCount: Int?,
    ) : ThreadItem

    data class Plan(
        val text: String?,
        val summary: String? = null,
    ) : ThreadItem

    /**
     * itemId is the only required non-null string here; fileUrls defaults to an empty list, and
     * every other optional field defaults to null.
     */
    data class AltavikArtifact(
        val itemId: String,
        val artifactId: String?,
        val artifactVersionId: String?,
        val websiteId: String? = null,
        val title: String?,
        val artifactType: String?,
        val status: String?,
        val workspacePath: String?,
        val path: String?,
        val previewUrl: String?,
        val pdfUrl: String?,
        val fileUrls: List<String> = emptyList(),
        val zipUrl: String? = null,
        val fileType: String? = null,
        val viewType: String? = null,
        val posterId: String? = null,
        val posterPageId: String? = null,
        val pptStyle: String? = null,
        val renderMode: String? = null,
        val isNanoPpt: Boolean? = null,
        val usedNanoBanana: Boolean? = null,
        val width: Long? = null,
        val height: Long? = null,
        val mediaFacts: LandeMexAltavikArtifactMediaFacts? = null,
        val pptStreamFacts: LandeMexPptStreamFacts? = null,
        val metadataSummary: String? = null,
        val streamedText: String? = null,
        val documentStream: LandeMexDocumentStream? = null,
        val softInterceptHit: Boolean? = null,
        val softInterceptInfo: ChatV2SoftInterceptInfo? = null,
    ) : ThreadItem {
        /**
         * This getter has no backing field, so it is not part of equals, hashCode or copy, and it
         * reflects whatever artifactType and fileType the instance holds.
         */
        val resolvedType: ArtifactType
            get() = resolveType(artifactType, fileType)

        companion object {
            // A known file type wins; otherwise the artifact type decides.
            fun resolveType(artifactType: String?, fileType: String?): ArtifactType {
                val normalizedFileType = normalizeArtifactKey(fileType)
                // Once fileType normalizes to non-null, artifactType is never read, even when the
                // result is Unknown. For example, fileType "gen_ppt" with artifactType "poster"
                // gives Ppt. A fileType key that is not a gen_ value and fails both media checks
                // gives Unknown, even if artifactType is "html".
                if (normalizedFileType != null) {
                    return when (normalizedFileType) {
                        "gen_doc_md" -> ArtifactType.MarkdownDocument
                        "gen_doc" -> ArtifactType.HtmlDocument
                        "gen_ppt" -> ArtifactType.Ppt
                        "gen_poster" -> ArtifactType.Poster
                        else -> when {
                            // The media checks receive the raw fileType, not the normalized key.
                            // Audio is tested first, so a value that passes both checks resolves
                            // to Audio.
                            MediaTypeChecker.isAudio(fileType) -> ArtifactType.Audio
                            MediaTypeChecker.isVideo(fileType) -> ArtifactType.Video
                            else -> ArtifactType.Unknown
                        }
                    }
                }
                // This is reached only when fileType normalizes to null. Several keys share one
                // result ("design", "poster" and "image" all give Poster), and a null or unlisted
                // key gives Unknown.
                return when (normalizeArtifactKey(artifactType)) {
                    "design", "poster", "image" -> ArtifactType.Poster
                    "md", "markdown" -> ArtifactType.MarkdownDocument
                    "ppt", "pptx" -> ArtifactType.Ppt
                    "html" -> ArtifactType.HtmlDocument
                    "audio" -> ArtifactType.Audio
                    "video" -> ArtifactType.Video
                    else -> ArtifactType.Unknown
                }
            }
        }
    }

    data class ServerRequest(
        val request: LandeMexServerRequest,
    ) : ThreadItem

    /**
     * cardId is the only required string. The three recipient lists and operateStatus have no
     * defaults and cannot be null, so every caller must supply them.
     */
    data class EmailDraft(
        val cardId: String,
        val providerDraftId: String?,
        val connector: String?,
        val status: String?,
        val tool: String?,
        val providerThreadId: String?,
        val messageId: String?,
        val gmailMessageId: String?,
        val sessionId: String?,
        val sourceToolCallId: String?,
        val to: List<String>,
        val cc: List<String>,
        val bcc: List<String>,
        val subject: String?,
        val bodyText: String?,
        val bodyPreview: String?,
        val bodyTruncated: Boolean,
        val requiresUserConfirmation: Boolean,
        val operateStatus: Int,
        val sentStatus: String?,
        val revision: Long?,
    ) : ThreadItem

    /**
     * No property has a default, so every one must be passed even though most may be null; only
     * itemId and loadingMessages are non-null.
     */
    data class InteractiveWidget(
        val sessionId: String?,
        val threadId: String?,
        val turnId: String?,
        val itemId: String,
        val cardId: String?,
        val widgetId: String?,
        val title: String?,
        val widgetType: String?,
        val persistChoice: Boolean?,
        val state: String?,
        val readonly: Boolean?,
        val loadingMessages: List<String>,
        val interactiveLinkUrl: String?,
        val mode: Long?,
    ) : ThreadItem

    data class SoftIntercept(
        val reason: String?,
        val message: String?,
        val codexErrorInfo: String?,
        val willRetry: Boolean?,
        val softInterceptInfo: ChatV2SoftInterceptInfo?,
    ) : ThreadItem

    /**
     * code is required. display is a nullable Boolean, so it can be true, false or null.
     */
    data class Error(
        val code: String,
        val message: String?,
        val display: Boolean?,
    ) : ThreadItem

    data class BillingLimit(
        val reason: String?,
        val recoverable: Boolean?,
        val stateSummary: String?,
        val rechargeEligible: Boolean?,
        val billingStatus: LandeMexBillingStatus?,
    ) : ThreadItem
}
