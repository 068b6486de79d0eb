/*
 * Defines the closed set of timeline interactions as immutable values whose fields identify what
 * the action targets. Because the interface is sealed, a `when` over it can be exhaustive, so
 * adding a subtype makes every exhaustive `when` fail to compile until it handles the new case.
 */
package app.timeline

/**
 * Most subtypes carry only a stableId string, so a handler has to look up the matching item
 * itself; data-class equality makes two events with the same fields compare equal.
 */
sealed interface UiEvent {
    data class CreateWithArtifactFiles(val stableId: String) : UiEvent
    data class AddSkillArtifact(val stableId: String) : UiEvent
    data class PlaceholderArtifactAction(val stableId: String) : UiEvent
    /**
     * Carries the whole suggestion item, while the dismiss event below passes only its stableId.
     */
    data class SkillSuggestionPrimary(val suggestion: ProjectDetailItem.SkillSuggestion) : UiEvent
    data class SkillSuggestionDismiss(val stableId: String) : UiEvent
    data class OpenEmailDraft(val stableId: String, val turnId: String) : UiEvent
    data class ToggleExpansion(val stableId: String) : UiEvent
    /**
     * As a data object it is a single shared instance with no payload, so every retry event is the
     * same value.
     */
    data object RetryProjectStatus : UiEvent
    data class ContinueBilling(val stableId: String) : UiEvent
    data class OpenToolDetail(val questionId: String, val requestId: String, val nodeKey: String) : UiEvent
    data class OpenArtifact(val stableId: String) : UiEvent
    data class OpenMultiImageDetail(val stableId: String, val initialMode: String) : UiEvent
    data class OpenMcpLegacy(val stableId: String, val previewIndex: Int?) : UiEvent
    data class CopyText(val text: String) : UiEvent
    data class CopyAction(val action: ProjectDetailItem.ActionArea) : UiEvent
    data class LikeAction(val action: ProjectDetailItem.ActionArea) : UiEvent
    data class DislikeAction(val action: ProjectDetailItem.ActionArea) : UiEvent
    data class ReportAction(val action: ProjectDetailItem.ActionArea) : UiEvent
    data class ShowAnswerMessageMenu(val action: ProjectDetailMessageTextAction, val rawX: Float, val rawY: Float) : UiEvent
    data class ShowUserMessageMenu(val action: ProjectDetailMessageTextAction, val rawX: Float, val rawY: Float) : UiEvent
    data class UserMessageReferenceClicked(val userMessage: ProjectDetailItem.UserMessage, val reference: ReferenceAttachment) : UiEvent
    data class OpenBillingSecondaryPaywall(val stableId: String) : UiEvent
    data class OpenBillingPaywall(val stableId: String) : UiEvent
    data class OpenSoftInterceptPaywall(val stableId: String) : UiEvent
    data class SaveArtifactToDrive(val stableId: String) : UiEvent
    data class DownloadArtifact(val stableId: String) : UiEvent
    data class DownloadSkillArtifact(val stableId: String) : UiEvent
    data class UseNowSkillArtifact(val stableId: String) : UiEvent
    data class TrySkillArtifact(val stableId: String) : UiEvent
    data class ShareArtifact(val stableId: String) : UiEvent
    data class QuoteArtifact(val stableId: String) : UiEvent
    /**
     * Keyed by a recovery token instead of a stableId, unlike every other event here.
     */
    data class RestoreFailedUserMessage(val recoveryToken: String) : UiEvent
}
