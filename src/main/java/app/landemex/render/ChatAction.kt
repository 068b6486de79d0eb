/*
 * Defines the closed set of user intents a chat screen can emit, each as an immutable value.
 * Because ChatAction is sealed, a when over it can be checked for exhaustiveness, so adding a
 * variant makes every such handler deal with it. Most variants name their target timeline item
 * only by a stableId string. A few carry the full item model, a text or the press coordinates
 * instead.
 */
package app.landemex.render

import app.timeline.ProjectDetailItem
import app.timeline.ProjectDetailMessageTextAction
import app.timeline.ReferenceAttachment

/** Chat interaction intents. */
sealed interface ChatAction {
    /**
     * The long-press variants pair the message's text action with the rawX and rawY coordinates of
     * the press.
     */
    data class AnswerMessageLongPressed(
        val action: ProjectDetailMessageTextAction,
        val rawX: Float,
        val rawY: Float,
    ) : ChatAction

    data class UserMessageLongPressed(
        val action: ProjectDetailMessageTextAction,
        val rawX: Float,
        val rawY: Float,
    ) : ChatAction

    data class ShareArtifactRequested(val stableId: String) : ChatAction

    data class DownloadArtifactRequested(val stableId: String) : ChatAction

    data class SaveArtifactToDriveRequested(val stableId: String) : ChatAction

    data class QuoteArtifactRequested(val stableId: String) : ChatAction

    data class OpenArtifactRequested(val stableId: String) : ChatAction

    data class AddSkillArtifactRequested(val stableId: String) : ChatAction

    data class DownloadSkillArtifactRequested(val stableId: String) : ChatAction

    data class TrySkillArtifactRequested(val stableId: String) : ChatAction

    data class UseNowSkillArtifactRequested(val stableId: String) : ChatAction

    /**
     * Carries the whole SkillSuggestion item, while dismissing one needs only its stableId.
     */
    data class SkillSuggestionPrimaryRequested(val suggestion: ProjectDetailItem.SkillSuggestion) : ChatAction

    data class SkillSuggestionDismissRequested(val stableId: String) : ChatAction

    data class OpenEmailDraftRequested(val stableId: String, val turnId: String) : ChatAction

    data class CreateWithArtifactFilesRequested(val stableId: String) : ChatAction

    /**
     * previewIndex is nullable, so handlers must also accept a request with no index.
     */
    data class OpenMcpLegacyRequested(
        val stableId: String,
        val previewIndex: Int?,
    ) : ChatAction

    /**
     * Identified by three separate keys rather than a single stableId.
     */
    data class OpenToolDetailRequested(
        val questionId: String,
        val requestId: String,
        val nodeKey: String,
    ) : ChatAction

    data class OpenBillingPaywallRequested(val stableId: String) : ChatAction

    data class ContinueBillingRequested(val stableId: String) : ChatAction

    data class OpenBillingSecondaryPaywallRequested(val stableId: String) : ChatAction

    data class BillingLimitVisible(val stableId: String) : ChatAction

    data class OpenSoftInterceptPaywallRequested(val stableId: String) : ChatAction

    data class OpenMultiImageDetailRequested(
        val stableId: String,
        val initialMode: String,
    ) : ChatAction

    /**
     * Has no payload, so one shared instance stands for every request.
     */
    data object LoadOlderRequested : ChatAction

    data class CopyTextRequested(val text: String) : ChatAction

    /**
     * The failed message is located by its recoveryToken, not by a stableId.
     */
    data class RestoreFailedUserMessageRequested(val recoveryToken: String) : ChatAction

    /**
     * The action-area variants carry the full ActionArea item rather than an id.
     */
    data class ActionCopyRequested(val action: ProjectDetailItem.ActionArea) : ChatAction

    data class ActionLikeRequested(val action: ProjectDetailItem.ActionArea) : ChatAction

    data class ActionDislikeRequested(val action: ProjectDetailItem.ActionArea) : ChatAction

    data class ActionReportRequested(val action: ProjectDetailItem.ActionArea) : ChatAction

    data class ToggleItemExpansionRequested(val stableId: String) : ChatAction

    data class PlaceholderArtifactActionRequested(val stableId: String) : ChatAction

    data object RetryProjectStatusRequested : ChatAction

    data class UserMessageReferenceClicked(
        val userMessage: ProjectDetailItem.UserMessage,
        val reference: ReferenceAttachment,
    ) : ChatAction

    /**
     * Base for actions that need both an item's stableId and its turnId, and every subclass must
     * override both properties.
     */
    abstract class StableIdAndTurnIdAction : ChatAction {
        abstract val stableId: String
        abstract val turnId: String
    }
}
