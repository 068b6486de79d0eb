package app.projectdetail.feed

import com.altavik.feature.project_detail.chatv2.ChatEvents
import com.altavik.feature.project_detail.chatv2.ChatEvents.ActionAreaItem
import com.altavik.feature.project_detail.chatv2.ChatEvents.AnswerEvent
import com.altavik.feature.project_detail.chatv2.ChatEvents.CapabilityEvent
import com.altavik.feature.project_detail.chatv2.ChatEvents.MessageEvent
import com.altavik.feature.project_detail.chatv2.ChatEvents.RatingPromptEvent
import com.altavik.feature.project_detail.chatv2.ChatEvents.ScheduleItem
import com.altavik.feature.project_detail.chatv2.ChatEvents.SkillArtifactEvent
import com.altavik.feature.project_detail.chatv2.mcp_legacy.McpToolCard
import app.timeline.ReferenceAttachment

/**
 * 消息区所需回调 + 依赖。
 */
data class ProjectDetailFeedCallbacks(
    val sessionIdProvider: () -> String = { "" },
    // === 消息 ===
    val onCopy: (String) -> Unit,
    val onUserInputLongPress: (ProjectDetailUserMessageLongPress) -> Unit,
    val onInjectSignalLongPress: (ProjectDetailUserMessageLongPress) -> Unit = {},
    // 附件/引用：消息与被点的那一项。
    val onUserInputImageAttachmentClick: (MessageEvent, ReferenceAttachment) -> Unit,
    val onUserInputFailureClick: (MessageEvent) -> Unit = {},
    val onUserInputReferenceClick: (MessageEvent, ReferenceAttachment) -> Unit,
    val onMarkdownCopy: (String) -> Unit = {},

    // === Answer 交互 ===
    val onAnswerLongPress: (ProjectDetailAnswerLongPress) -> Unit,
    // 操作栏（ActionArea）上的举报/赞/踩。
    val onReport: (ActionAreaItem) -> Unit,
    val onLike: (ActionAreaItem) -> Unit,
    val onDislike: (ActionAreaItem) -> Unit,
    // 按行的 stable id 展开/收起。
    val onToggleExpand: (String) -> Unit,

    // === Artifact ===
    val onArtifactView: (AnswerEvent) -> Unit,
    val onArtifactQuote: (AnswerEvent) -> Unit,
    val onArtifactSaveToDrive: (AnswerEvent) -> Unit = {},
    val onArtifactCreateWithFiles: (AnswerEvent) -> Unit = {},
    val onArtifactCreateWithFilesBlocked: (AnswerEvent) -> Unit = {},
    val onArtifactDownload: (AnswerEvent) -> Unit,
    val onArtifactShare: (AnswerEvent) -> Unit = {},
    val onArtifactShown: (AnswerEvent) -> Unit = {},
    val onPosterArtifactEdit: (AnswerEvent) -> Unit,
    val onPosterArtifactImageClick: (AnswerEvent) -> Unit,
    val onPosterImageEditGuideShown: (AnswerEvent) -> Unit = {},
    val onPosterImageEditGuideDismiss: (AnswerEvent) -> Unit = {},

    // === Skill artifact ===
    // 技能产物卡片即带 skillCardUi 的 Answer。
    val onSkillArtifactOpen: (AnswerEvent) -> Unit,
    val onSkillArtifactDownload: (AnswerEvent) -> Unit,
    val onSkillArtifactTry: (AnswerEvent) -> Unit,
    val onSkillArtifactAdd: (AnswerEvent) -> Unit,
    val onSkillArtifactUseNow: (AnswerEvent) -> Unit,
    val onSkillArtifactLoadViewState: (AnswerEvent, Boolean) -> Unit,

    // === Skill suggestion ===
    val onSkillSuggestionCreate: (SkillArtifactEvent) -> Unit = {},
    val onSkillSuggestionDismiss: (SkillArtifactEvent) -> Unit = {},
    val onSkillSuggestionShown: (SkillArtifactEvent) -> Unit = {},

    // === Schedule ===
    val onScheduleView: (ScheduleItem) -> Unit,
    val onScheduleRunOnce: (ScheduleItem) -> Unit,

    // === Capability guide ===
    val onCapabilityGuideShown: (CapabilityEvent) -> Unit = {},
    val onCapabilityGuideClose: (CapabilityEvent) -> Unit = {},
    val onCapabilityGuideCooldown: (CapabilityEvent) -> Unit = {},
    val onCapabilityGuidePrimary: (CapabilityEvent) -> Unit = {},

    // === MCP ===
    // 行（计划/多工具列表）、其中的工具子项、子项下标。
    val onUseToolMachineClick: (ChatEvents, ChatEvents.McpLegacyItems.ComponentChild, Int) -> Unit,
    val onMcpLegacyView: (McpToolCard, Int?) -> Unit = { _, _ -> },
    val mcpLegacyStateProvider: (McpToolCard) -> ProjectDetailMcpLegacyCardState =
        { _ -> ProjectDetailMcpLegacyCardState() },

    // === 错误 ===
    val onRetry: () -> Unit,

    // === Mark wall ===
    val onMarkWallPrimary: (Any) -> Unit,
    val onMarkWallSecondary: (Any) -> Unit,
    val onMarkWallShown: (Any) -> Unit,

    // === SoftIntercept ===
    val onSoftInterceptCta: (Any) -> Unit,
    val onSoftInterceptShown: (Any) -> Unit,

    // === Rating ===
    val onAppRatingPromptRatingSelected: (RatingPromptEvent, Int) -> Unit = { _, _ -> },

    // === Feature keys ===
    val canCreateWithFilesProvider: () -> Boolean = { true },
)
