/*
 * Defines the row models for a project detail chat timeline as one sealed family of immutable data
 * classes, one per kind of row, from the project header down to a bottom anchor. Every row exposes
 * an itemType tag and an id. Most ids come from a stableId constructor argument, while
 * MigrationNotice, ProjectStatus and BottomAnchor use fixed ids. Because itemType and id are
 * declared in class bodies rather than in constructors, they stay out of data class equality, so
 * differsFrom compares only the constructor data. UseTool, ProjectHeader and ToolSource.UseTool
 * also serve the SkillEntry or SkillInfo interfaces by forwarding those interface members to their
 * own fields.
 */
package app.timeline

import app.chat.artifact.ChatV2ArtifactRenderModel
import app.chat3.ChatV2UserInputTemplate
import app.chat3.FeedbackLike
import app.landemex.billing.BillingAction
import app.ralvedor.ThreadItem
import com.cybetor.core.models.skill.LlmModel
import com.altavik.feature.project_detail.chatv2.mcp_legacy.McpToolCard
import com.altavik.shared.chatv2.landemex.domain.LandeMexBillingStatus
import project.skill.ProjectDetailArtifactSkillCardUiState
import app.chat3.ChatV2QueryReference
import app.chat3.ContentBlock
import app.projectdetail2.ProjectStatus as ProjectStatusKind
import app.ralvedor.LandeMexRequestStatus

/**
 * Every row must supply itemType and id. Being sealed, the interface lets a when over its variants
 * be checked for exhaustiveness, so adding a variant forces each exhaustive when over it to handle
 * the new case.
 */
sealed interface ProjectDetailItem : MessageHolder {
    override val itemType: ChatMessageType
    override val id: String

    /**
     * Also implements SkillInfo by forwarding to its own fields: subtitle reads avatarUrl,
     * priority reads mode, model reads llmModel, iconUrl reads llmName and description reads
     * modeTitle. A caller reading through SkillInfo gets those values, so renaming or repurposing
     * a field here changes what SkillInfo readers see.
     */
    data class ProjectHeader(
        val stableId: String,
        override val title: String,
        val avatarUrl: String?,
        val mode: Int? = null,
        val llmName: String? = null,
        val modeTitle: String? = null,
        val llmModel: LlmModel? = null,
    ) : ProjectDetailItem, SkillInfo {
        /**
         * itemType is a body property, not a constructor parameter, so it is left out of equals,
         * hashCode, toString and copy, and it can never differ between two instances of the same
         * class.
         */
        override val itemType: ChatMessageType = ChatMessageType.ProjectHeader
        /**
         * id is a getter over stableId, so copy(stableId = x) also changes id.
         */
        override val id: String get() = stableId
        override val subtitle: String? get() = avatarUrl
        override val priority: Int? get() = mode
        override val model: LlmModel? get() = llmModel
        override val iconUrl: String? get() = llmName
        override val description: String? get() = modeTitle
    }

    /**
     * rawText and plainText default to the text argument only when the object is built. copy(text
     * = x) keeps the old rawText and plainText, because copy fills unspecified parameters with the
     * current values, so pass all three when the text changes.
     */
    data class UserMessage(
        val stableId: String,
        val text: String,
        val rawText: String = text,
        val plainText: String = text,
        val segments: List<ContentBlock> = emptyList(),
        val fileReferences: List<ChatV2QueryReference> = emptyList(),
        val referenceUiItems: List<ReferenceAttachment> = emptyList(),
        val bottomImageReferenceUiItem: ReferenceAttachment? = null,
        val userInputTemplate: ChatV2UserInputTemplate? = null,
        val lifecycle: ArtifactLifecycle = ArtifactLifecycle.Completed,
        val recoveryToken: String? = null,
        val questionId: String = "",
        val requestId: String = "",
        val userAction: ProjectDetailMessageTextAction? = null,
        val failureDescription: String? = null,
        val failureReason: String? = null,
    ) : ProjectDetailItem {
        override val itemType: ChatMessageType = ChatMessageType.UserMessage
        override val id: String get() = stableId
    }

    /**
     * Serves SkillEntry by forwarding: content is requestId, type is nodeKey, enabled is
     * supportMachine, count is iconRes, status is detailText, selected is showMachineEntry, url is
     * iconUrl and label is actionText. questionId is an override, so it must stay in step with the
     * SkillEntry contract.
     */
    data class UseTool(
        val stableId: String,
        override val questionId: String,
        val requestId: String,
        val nodeKey: String,
        val actionText: String,
        val detailText: String,
        val iconUrl: String?,
        val iconRes: Int,
        val toolType: String?,
        val supportMachine: Boolean,
        val showMachineEntry: Boolean,
        val lifecycle: ArtifactLifecycle,
        val turnId: String?,
        val isRealtime: Boolean,
        val answerAction: ProjectDetailMessageTextAction?,
    ) : ProjectDetailItem, SkillEntry {
        override val itemType: ChatMessageType = ChatMessageType.UseTool
        override val id: String get() = stableId
        override val content: String get() = requestId
        override val type: String get() = nodeKey
        override val enabled: Boolean get() = supportMachine
        override val count: Int get() = iconRes
        override val status: String get() = detailText
        override val selected: Boolean get() = showMachineEntry
        override val url: String? get() = iconUrl
        override val label: String get() = actionText
    }

    /**
     * A suggestion card tied to a question and a card, with targetSkillName left null when the
     * suggestion names no target skill.
     */
    data class SkillSuggestion(
        val stableId: String,
        val actionQuery: String,
        val title: String,
        val description: String,
        val skillName: String,
        val kind: String,
        val isEditSkill: Boolean,
        val questionId: String,
        val cardId: String,
        val targetSkillName: String?,
    ) : ProjectDetailItem {
        override val itemType: ChatMessageType = ChatMessageType.SkillSuggestion
        override val id: String get() = stableId
    }

    /**
     * Carries only a string resource id for its text, so the label is resolved where the row is
     * drawn.
     */
    data class UserAbort(
        val stableId: String,
        val textRes: Int,
    ) : ProjectDetailItem {
        override val itemType: ChatMessageType = ChatMessageType.UserAbort
        override val id: String get() = stableId
    }

    /**
     * Each display text field is nullable, so a renderer has to handle a card built with some of
     * them absent.
     */
    data class SoftIntercept(
        val stableId: String,
        val reason: String?,
        val message: String?,
        val tips: String?,
        val buttonText: String?,
        val answerAction: ProjectDetailMessageTextAction? = null,
        val questionId: String = "",
        val requestId: String = "",
        val nodeKey: String = "",
        val cardId: String? = null,
        val artifactId: String? = null,
        val artifactType: String? = null,
        val isTrial: Boolean? = null,
    ) : ProjectDetailItem {
        override val itemType: ChatMessageType = ChatMessageType.SoftIntercept
        override val id: String get() = stableId
    }

    /**
     * Most display fields have defaults, so a limit card can be built from stableId, reason and
     * stateSummary alone, with billingAction left at BillingAction.None.
     */
    data class BillingLimit(
        val stableId: String,
        val reason: String?,
        val stateSummary: String?,
        val canRecharge: Boolean = false,
        val cardId: String? = null,
        val billingStatus: LandeMexBillingStatus? = null,
        val title: String = "",
        val subtitle: String = "",
        val primaryText: String = "",
        val countdownText: String = "",
        val secondaryText: String? = null,
        val billingAction: BillingAction = BillingAction.None,
        val hintOnly: Boolean = false,
        val primaryWallIsMember: Boolean = false,
        val trackCardType: String = "free",
        val answerAction: ProjectDetailMessageTextAction? = null,
        val questionId: String = "",
        val requestId: String = "",
        val nodeKey: String = "",
    ) : ProjectDetailItem {
        override val itemType: ChatMessageType = ChatMessageType.BillingLimit
        override val id: String get() = stableId

        /**
         * Computed on each read and not part of equality. With the default BillingAction.None it
         * is false, and it is true only when billingAction is BillingAction.Recharge.
         */
        val isRecharge: Boolean get() = billingAction == BillingAction.Recharge
    }

    /**
     * title may be null, and fallbackTitleResId supplies the text in that case. actionTextResId is
     * also nullable, for widgets built without an action label.
     */
    data class InteractiveWidget(
        val stableId: String,
        val title: String?,
        val fallbackTitleResId: Int,
        val bodyResId: Int,
        val actionTextResId: Int?,
        val interactiveLinkUrl: String?,
        val state: String?,
        val readonly: Boolean?,
        val answerAction: ProjectDetailMessageTextAction?,
    ) : ProjectDetailItem {
        override val itemType: ChatMessageType = ChatMessageType.InteractiveWidget
        override val id: String get() = stableId
    }

    /**
     * readEmailMessageIds is a Set, so recording the same message id twice has no effect. Because
     * the set is a constructor property, adding an id produces a row that differsFrom reports as
     * changed.
     */
    data class McpLegacyTool(
        val stableId: String,
        val card: McpToolCard,
        val isCalendarConfirmed: Boolean = false,
        val readEmailMessageIds: Set<String> = emptySet(),
    ) : ProjectDetailItem {
        override val itemType: ChatMessageType = ChatMessageType.McpLegacyTool
        override val id: String get() = stableId
    }

    /**
     * children is typed as SkillEntry, so both a timeline UseTool and a ToolSource.UseTool can be
     * listed. expanded, autoExpandAllowed and manualTouched are plain state fields with no logic
     * here, and callers must keep them consistent.
     */
    data class MultiUseToolList(
        val stableId: String,
        val questionId: String,
        val requestId: String,
        val nodeKey: String,
        val title: String,
        val children: List<SkillEntry>,
        val expanded: Boolean,
        val autoExpandAllowed: Boolean,
        val manualTouched: Boolean,
        val answerAction: ProjectDetailMessageTextAction?,
    ) : ProjectDetailItem {
        override val itemType: ChatMessageType = ChatMessageType.MultiUseToolList
        override val id: String get() = stableId
    }

    /**
     * The capability flags are defaults derived from actionState in parameter order, so isLocked
     * is ready before canReference and canDownload read it. For example, a soft-intercepted state
     * that has a download request, with supportsSoftInterceptLock true, gives isLocked true and
     * canDownload false, while canOpenPreview still follows hasTargetOrRef alone. These flags are
     * stored properties, so copy(actionState = s) does not recompute them, and they must be passed
     * again explicitly.
     */
    data class Artifact(
        val stableId: String,
        val title: String?,
        val artifactType: String?,
        val status: String?,
        val workspacePath: String?,
        val path: String?,
        val previewUrl: String?,
        val pdfUrl: String?,
        val fileUrl: String? = null,
        val zipUrl: String? = null,
        val lifecycle: ArtifactLifecycle,
        val fileType: String? = null,
        val viewType: String? = null,
        val displayFileType: String? = null,
        val displayServerKind: String? = null,
        val displayViewType: String? = null,
        val mediaSummary: String? = null,
        val isNanoPpt: Boolean? = null,
        val usedNanoBanana: Boolean? = null,
        val actionState: ProjectDetailArtifactActionState = ProjectDetailArtifactActionState(),
        val supportsSoftInterceptLock: Boolean = true,
        val isLocked: Boolean = actionState.isSoftIntercepted() && supportsSoftInterceptLock,
        val canOpenPreview: Boolean = actionState.hasTargetOrRef(),
        val canReference: Boolean = actionState.hasPreviewPayload() && !isLocked,
        val canDownload: Boolean = actionState.hasDownloadRequest() && !isLocked,
        val answerAction: ProjectDetailMessageTextAction? = null,
        val websitePublishState: HomeWebsitePublishState = HomeWebsitePublishState.Hidden,
        val isDownloading: Boolean = false,
        val isSavingToDrive: Boolean = false,
    ) : ProjectDetailItem {
        override val itemType: ChatMessageType = ChatMessageType.Artifact
        override val id: String get() = stableId
    }

    /**
     * Unlike Artifact, this row has no lock. canOpenPreview is derived from actionState at
     * construction only, and copy does not refresh it when actionState changes.
     */
    data class ArtifactSkill(
        val stableId: String,
        val questionId: String = "",
        val requestId: String = "",
        val model: ChatV2ArtifactRenderModel,
        val lifecycle: ArtifactLifecycle,
        val turnId: String = "",
        val isRecentTurn: Boolean = false,
        val actionState: ProjectDetailArtifactActionState = ProjectDetailArtifactActionState(),
        val canOpenPreview: Boolean = actionState.hasTargetOrRef(),
        val skillUiState: ProjectDetailArtifactSkillCardUiState? = null,
        val answerAction: ProjectDetailMessageTextAction? = null,
    ) : ProjectDetailItem {
        override val itemType: ChatMessageType = ChatMessageType.ArtifactSkill
        override val id: String get() = stableId
    }

    /**
     * No defaults here, so the caller must compute canOpenPreview from actionState itself and keep
     * the two consistent.
     */
    data class ArtifactOutline(
        val stableId: String,
        val model: ChatV2ArtifactRenderModel,
        val lifecycle: ArtifactLifecycle,
        val actionState: ProjectDetailArtifactActionState,
        val canOpenPreview: Boolean,
        val answerAction: ProjectDetailMessageTextAction?,
    ) : ProjectDetailItem {
        override val itemType: ChatMessageType = ChatMessageType.ArtifactOutline
        override val id: String get() = stableId
    }

    /**
     * Uses the same lock and capability derivation as Artifact, with the same copy caveat. width
     * and height are nullable Longs, so a poster may arrive without known dimensions.
     */
    data class ArtifactPoster(
        val stableId: String,
        val title: String?,
        val status: String?,
        val path: String?,
        val previewUrl: String?,
        val fileUrl: String? = null,
        val fileType: String? = null,
        val viewType: String? = null,
        val posterId: String?,
        val posterPageId: String?,
        val width: Long?,
        val height: Long?,
        val lifecycle: ArtifactLifecycle,
        val actionState: ProjectDetailArtifactActionState = ProjectDetailArtifactActionState(),
        val supportsSoftInterceptLock: Boolean = true,
        val isLocked: Boolean = actionState.isSoftIntercepted() && supportsSoftInterceptLock,
        val canOpenPreview: Boolean = actionState.hasTargetOrRef(),
        val canReference: Boolean = actionState.hasPreviewPayload() && !isLocked,
        val canDownload: Boolean = actionState.hasDownloadRequest() && !isLocked,
        val answerAction: ProjectDetailMessageTextAction? = null,
        val isDownloading: Boolean = false,
        val isSavingToDrive: Boolean = false,
    ) : ProjectDetailItem {
        override val itemType: ChatMessageType = ChatMessageType.ArtifactPoster
        override val id: String get() = stableId
    }

    /**
     * Pairs a request method name with its LandeMexRequestStatus, and both take part in equality,
     * so a status change shows up as a changed row.
     */
    data class ServerRequest(
        val stableId: String,
        val method: String,
        val status: LandeMexRequestStatus,
    ) : ProjectDetailItem {
        override val itemType: ChatMessageType = ChatMessageType.ServerRequest
        override val id: String get() = stableId
    }

    /**
     * Title and body can each be given as resource ids or as literal strings. All fields default
     * to empty or null, so a renderer needs a rule for which form to prefer.
     */
    data class RequestUserInputState(
        val stableId: String,
        val titleResId: Int? = null,
        val title: String = "",
        val bodyLineResIds: List<Int> = emptyList(),
        val bodyLines: List<String> = emptyList(),
        val answerAction: ProjectDetailMessageTextAction? = null,
    ) : ProjectDetailItem {
        override val itemType: ChatMessageType = ChatMessageType.RequestUserInputState
        override val id: String get() = stableId
    }

    /**
     * Holds the answer as markdown text together with its lifecycle. A change in either one makes
     * differsFrom report the row as changed.
     */
    data class Answer(
        val stableId: String,
        val markdown: String,
        val lifecycle: ArtifactLifecycle,
        val answerAction: ProjectDetailMessageTextAction?,
    ) : ProjectDetailItem {
        override val itemType: ChatMessageType = ChatMessageType.Answer
        override val id: String get() = stableId
    }

    /**
     * expanded lives in the model, so toggling it yields a new instance that differsFrom reports
     * as changed.
     */
    data class Detail(
        val stableId: String,
        val kind: ArtifactBundle,
        val primaryText: String?,
        val secondaryText: String?,
        val lifecycle: ArtifactLifecycle,
        val expanded: Boolean,
        val answerAction: ProjectDetailMessageTextAction?,
    ) : ProjectDetailItem {
        override val itemType: ChatMessageType = ChatMessageType.Detail
        override val id: String get() = stableId
    }

    /**
     * message is nullable, so an error row can exist without any text of its own.
     */
    data class ErrorStatus(
        val stableId: String,
        val questionId: String,
        val requestId: String,
        val nodeKey: String,
        val message: String?,
    ) : ProjectDetailItem {
        override val itemType: ChatMessageType = ChatMessageType.ErrorStatus
        override val id: String get() = stableId
    }

    /**
     * There is no stableId. Equality rests only on message, and the id is the same for every
     * instance.
     */
    data class MigrationNotice(
        val message: TimelineText,
    ) : ProjectDetailItem {
        override val itemType: ChatMessageType = ChatMessageType.MigrationNotice
        /**
         * Every MigrationNotice shares this id, so two of them in one list would collide in
         * anything keyed by id.
         */
        override val id: String = "timeline:migration-notice"
    }

    data class ActionArea(
        val stableId: String,
        val questionId: String,
        val requestId: String,
        val copyText: String?,
        val canReport: Boolean,
        val canLike: Boolean,
        val canDislike: Boolean,
        val canCopy: Boolean,
        val likeStatus: FeedbackLike,
    ) : ProjectDetailItem {
        override val itemType: ChatMessageType = ChatMessageType.ActionArea
        override val id: String get() = stableId
    }

    /**
     * The status field uses the ProjectStatusKind alias because this nested class is itself named
     * ProjectStatus and would shadow the imported type.
     */
    data class ProjectStatus(
        val status: ProjectStatusKind,
        val label: TimelineText,
        val canRetry: Boolean = false,
    ) : ProjectDetailItem {
        override val itemType: ChatMessageType = ChatMessageType.ProjectStatus
        /**
         * Fixed like the migration notice id, and likewise kept out of equality because it is a
         * body property.
         */
        override val id: String = "timeline:project-status"
    }

    /**
     * A data object has a single instance, so differsFrom against BottomAnchor is false only when
     * the other item is BottomAnchor.
     */
    data object BottomAnchor : ProjectDetailItem {
        override val id: String = "timeline:bottom-anchor"
        override val itemType: ChatMessageType = ChatMessageType.BottomAnchor
    }

    /**
     * Wraps a ThreadItem.EmailDraft, so a change anywhere in the draft counts as a change to this
     * row under data class equality.
     */
    data class EmailDraft(
        val stableId: String,
        val turnId: String,
        val draft: ThreadItem.EmailDraft,
        val lifecycle: ArtifactLifecycle,
    ) : ProjectDetailItem {
        override val itemType: ChatMessageType = ChatMessageType.EmailDraft
        override val id: String get() = stableId
    }

    /**
     * Uses data class equality, which covers only constructor properties. For example, two Answer
     * rows with the same stableId and markdown but different lifecycle values return true, while
     * rows that differ only in itemType or a fixed id cannot differ at all.
     */
    fun differsFrom(previous: ProjectDetailItem): Boolean = this != previous

    /**
     * ToolSource does not extend ProjectDetailItem, so its variants have no itemType or id and are
     * not timeline rows themselves.
     */
    sealed interface ToolSource {
        /**
         * Mirrors the timeline UseTool fields, minus turnId, isRealtime and answerAction, and
         * forwards SkillEntry the same way, so it can sit in MultiUseToolList.children alongside
         * timeline UseTool rows.
         */
        data class UseTool(
            val stableKey: String,
            override val questionId: String,
            val requestId: String,
            val nodeKey: String,
            val actionText: String,
            val detailText: String,
            val iconUrl: String?,
            val iconRes: Int,
            val toolType: String?,
            val supportMachine: Boolean,
            val showMachineEntry: Boolean,
            val lifecycle: ArtifactLifecycle,
        ) : ToolSource, SkillEntry {
            override val content: String get() = requestId
            override val label: String get() = actionText
            override val url: String? get() = iconUrl
            override val type: String get() = nodeKey
            override val enabled: Boolean get() = supportMachine
            override val count: Int get() = iconRes
            override val status: String get() = detailText
            override val selected: Boolean get() = showMachineEntry
        }
    }
}
