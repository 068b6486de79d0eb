package com.altavik.feature.project_detail.chatv2

import androidx.annotation.StringRes
import app.chat.artifact.ArtifactCardStatus
import app.chat.artifact.ChatV2ArtifactRenderModel
import app.chat3.CardPayload
import app.chat3.CardType
import app.chat3.ChatV2UserInputTemplate
import app.chat3.ChatV2QueryReference
import app.chat3.ContentBlock
import app.chat3.FeedbackLike
import app.chat3.ToolIcon
import app.projectdetail2.ProjectStatus
import app.timeline.ModelIconState
import app.timeline.ReferenceAttachment
import com.altavik.feature.project_detail.chatv2.mcp_legacy.McpToolCard
import com.cybetor.core.models.artifact.ArtifactServerInfo
import project.skill.ProjectDetailArtifactSkillCardUiState

/** The same feed rows under the name the adapter and the debug pages use. */
typealias ProjectDetailFeedItem = ChatEvents

/**
 * The chat v2 page's feed rows (what the feed adapter shows, one per node of a turn) and the
 * page's own user events (what [ProjectChatViewModel.onEvent] handles), under one type.
 */
interface ChatEvents {
    /** The row's identity in the feed: a changed id is a removal plus an insertion. */
    val id: String
        get() = javaClass.simpleName

    /** The key the feed differ compares lists by. */
    fun stableKey(): Any = id

    /** A row of one node of a turn. */
    interface Node : ChatEvents {
        val questionId: String
        val requestId: String
        val nodeKey: String
        override val id: String
            get() = "$questionId:$nodeKey"
    }

    // ---- feed rows ----

    data class MessageEvent(
        override val questionId: String,
        override val requestId: String,
        override val nodeKey: String,
        val rawText: String,
        val plainText: String,
        val contentBlocks: List<ContentBlock> = emptyList(),
        val fileReferences: List<ChatV2QueryReference> = emptyList(),
        val visibleReferences: List<ReferenceAttachment> = emptyList(),
        val picCommentItem: ReferenceAttachment? = null,
        /** The template the message was sent with, if any. */
        val template: ChatV2UserInputTemplate? = null,
        /** Why sending the message failed; null while it has not failed. */
        val failure: String? = null,
    ) : Node {
        /** The names the user message row reads these fields by. */
        val segments: List<ContentBlock> get() = contentBlocks
        val text: String get() = plainText
        val fallbackText: String get() = rawText
        val references: List<ReferenceAttachment> get() = visibleReferences
        val bottomImage: ReferenceAttachment? get() = picCommentItem
    }

    /** A signal injected into the turn (an inject-signal card): its text only. */
    data class SignalItem(
        override val questionId: String,
        override val requestId: String,
        override val nodeKey: String,
        val content: String,
    ) : Node

    data class TextChunkItem(
        override val questionId: String,
        override val requestId: String,
        override val nodeKey: String,
        val cardType: CardType,
        val text: String,
        val isGenerating: Boolean = false,
    ) : Node

    data class ThinkingItem(
        override val questionId: String,
        override val requestId: String,
        override val nodeKey: String,
        val text: String,
        val isGenerating: Boolean = false,
        val isExpanded: Boolean = false,
    ) : Node

    data class ToolMachineEntryItem(
        override val questionId: String,
        override val requestId: String,
        override val nodeKey: String,
        val toolName: String,
        val brief: String,
        val toolIconUrl: String?,
        val toolIconResource: Int,
        val toolIcon: ToolIcon,
        val isWsConnected: Boolean,
        val isRunning: Boolean,
        val runStatus: CardPayload.RunStatus,
    ) : Node

    data class McpLegacyToolItem(
        override val questionId: String,
        override val requestId: String,
        override val nodeKey: String,
        val card: McpToolCard,
        val runStatus: CardPayload.RunStatus,
    ) : Node

    data class StatusItem(
        override val questionId: String,
        override val requestId: String,
        override val nodeKey: String,
        val content: String,
        val runStatus: CardPayload.RunStatus,
    ) : Node

    data class PlanItem(
        override val questionId: String,
        override val requestId: String,
        override val nodeKey: String,
        val headerText: String,
        val children: List<McpLegacyItems>,
        val isExpanded: Boolean = false,
        val isGenerating: Boolean = false,
    ) : Node

    data class MultiUseToolListItem(
        override val questionId: String,
        override val requestId: String,
        override val nodeKey: String,
        val headerText: String,
        val children: List<McpLegacyItems>,
        val isExpanded: Boolean = false,
        val showDivider: Boolean = false,
        val isGenerating: Boolean = false,
    ) : Node

    /** The children a plan or a multi-tool list holds. */
    sealed interface McpLegacyItems {
        val id: String

        data class TextChild(
            override val id: String,
            val text: String,
            val isGenerating: Boolean = false,
        ) : McpLegacyItems

        data class ComponentChild(
            override val id: String,
            val questionId: String,
            val requestId: String,
            val nodeKey: String,
            val toolName: String,
            val brief: String,
            val toolIconUrl: String?,
            val toolIconRes: Int,
            val toolIcon: ToolIcon,
            val isWsConnected: Boolean,
            val isRunning: Boolean,
            val runStatus: CardPayload.RunStatus,
        ) : McpLegacyItems

        data class McpChild(
            override val id: String,
            val card: McpToolCard,
            val runStatus: CardPayload.RunStatus,
        ) : McpLegacyItems
    }

    data class SkillArtifactEvent(
        override val questionId: String,
        override val requestId: String,
        override val nodeKey: String,
        val artifactId: String,
        val title: String,
        val description: String,
        val prompt: String,
        val operation: String,
        val skillName: String,
        val overwriteType: String,
        val isUpdate: Boolean,
        val skillId: String = "",
    ) : Node

    data class AnswerEvent(
        override val questionId: String,
        override val requestId: String,
        override val nodeKey: String,
        val answer: ArtifactServerInfo? = null,
        val v2ArtifactRenderModel: ChatV2ArtifactRenderModel? = null,
        val isLoading: Boolean = false,
        val isGenerationFinished: Boolean = false,
        /** A poster card offers no edit button. */
        val isEditHidden: Boolean = false,
        /** A poster card shows the image edit guide under its edit button. */
        val isImageGuideEnabled: Boolean = false,
        val skillCardUi: ProjectDetailArtifactSkillCardUiState? = null,
        /** The node's card type; a card other than [CardType.Artifact] opens as streaming. */
        val cardType: CardType = CardType.Artifact,
        /** The card's state as [app.chat.artifact.ArtifactCardStatusMapper] gives it; a row built without one counts as completed. */
        val cardStatus: ArtifactCardStatus = ArtifactCardStatus.Completed,
        /** The artifact's website publish state; Hidden where the card has none. */
        val publishStatus: ModelIconState = ModelIconState.Hidden,
        /** A save to drive of this artifact is running. */
        val isSaveToDriveLoading: Boolean = false,
        /** A download of this artifact is running. */
        val isDownloadLoading: Boolean = false,
        /** The long-press actions of the card; null offers none. */
        val selectedDetail: AnswerAction? = null,
    ) : Node {
        /** The card's render model; artifact rows always carry one. */
        val artifact: ChatV2ArtifactRenderModel
            get() = checkNotNull(v2ArtifactRenderModel) { "artifact row without a render model" }
    }

    data class ActionAreaItem(
        val questionId: String,
        val requestId: String,
        val copyText: String,
        val feedbackLike: FeedbackLike,
    ) : ChatEvents {
        override val id: String
            get() = "$questionId:$requestId:actions"
    }

    data class ProjectHeaderItem(
        override val questionId: String,
        override val requestId: String,
        override val nodeKey: String,
        val projectId: String,
        val projectIcon: String?,
        val totalUsers: Int,
        val projectOwnerName: String,
    ) : Node

    data class ErrorStatusItem(
        override val questionId: String,
        override val requestId: String,
        override val nodeKey: String,
        val content: String,
    ) : Node

    data class UserAbortItem(
        override val questionId: String,
        override val requestId: String,
        override val nodeKey: String,
        val content: String,
    ) : Node

    /** The connection status line under the feed. */
    data class ConnectionStatusItem(
        val achieveProjectStatus: ProjectStatus,
        val title: String,
    ) : ChatEvents

    /** The long-press actions of an answer (copy, select text, report). */
    data class AnswerAction(
        val questionId: String,
        val requestId: String,
        val text: String,
        val canShowMenu: Boolean = true,
        val canCopy: Boolean = true,
        val canSelectText: Boolean = true,
        val canReport: Boolean = true,
    ) : ChatEvents {
        override val id: String
            get() = "$questionId:$requestId"
    }

    /** Tracked when a point-limit wall shows or is tapped. */
    data class PointLimitEvent(
        val wallStatus: Int,
        val membershipType: String,
        val cardType: String,
        val nodeId: String,
    ) : ChatEvents

    /** Tracked when a soft-intercept card shows or its button is tapped. */
    data class SoftInterceptCardEvent(
        val questionId: String,
        val requestId: String,
        val nodeId: String,
        val artifactId: String,
        val artifactType: String,
        val isTrial: Boolean,
    ) : ChatEvents

    /** An artifact row as the mark-wall watcher sees it. */
    data class Artifact(
        val stableId: String,
        val status: Int,
        val isMarkWall: Boolean = false,
        val isMemberWall: Boolean = false,
        val isHidden: Boolean = false,
        val isVisible: Boolean = true,
        val from: String = "",
    ) : ChatEvents {
        override val id: String
            get() = stableId
    }

    /** A message whose content text is read for a poster prompt. */
    data class Message(val content: String) : ChatEvents

    /** A guide card offering one of the agent's capabilities. */
    data class CapabilityEvent(
        override val questionId: String,
        override val requestId: String,
        override val nodeKey: String,
        val kind: CardPayload.PayloadKind,
        val title: String,
        val description: String,
        val enabled: Boolean,
        val cooldownText: String = "",
        val fallbackText: String = "",
    ) : Node

    /** A paywall card over a generated result. */
    data class MarkWallItem(
        override val questionId: String,
        override val requestId: String,
        override val nodeKey: String,
        val title: String,
        val subtitle: String,
        val label: String,
        val secondaryLabel: String?,
        val isResolved: Boolean,
        val showActions: Boolean,
        val unresolvedHint: String,
    ) : Node

    /** A soft-intercept card: tips and a call to action. */
    data class SoftInterceptItem(
        override val questionId: String,
        override val requestId: String,
        override val nodeKey: String,
        val tips: String,
        val ctaLabel: String,
    ) : Node

    /** A scheduled-task card. */
    data class ScheduleItem(
        override val questionId: String,
        override val requestId: String,
        override val nodeKey: String,
    ) : Node

    /** An image-annotation row. */
    data class IconAnnotationItem(
        override val questionId: String,
        override val requestId: String,
        override val nodeKey: String,
    ) : Node

    /** The app-rating prompt row. */
    data class RatingPromptEvent(
        override val questionId: String,
        override val requestId: String,
        override val nodeKey: String,
    ) : Node

    /** The empty row shown before the feed has anything. */
    data object Placeholder : ChatEvents

    /** A hint row that alone does not make the feed renderable. */
    data object StatusHint : ChatEvents

    /** Which MCP tool family a legacy tool card belongs to. */
    enum class ToolCategory { Email, Calendar, Drive }

    // ---- the page's user events ----

    data object NavBackClicked : ChatEvents
    data object NavHomeClicked : ChatEvents
    data object NavRefreshClicked : ChatEvents
    data class DraftChanged(val text: String) : ChatEvents
    data object SendClicked : ChatEvents
    data object OnTryAgain : ChatEvents
    data object JustChecking : ChatEvents
    data class OnShowToast(@StringRes val message: Int) : ChatEvents
    data class ClickPrompt(val prompt: String) : ChatEvents
    data class OnClickProjectSource(val source: AnswerEvent) : ChatEvents
    data class OnSkillConfirm(val skillId: String, val fileId: String, val confirmed: Boolean) : ChatEvents
}
