package app.projectdetail.feed

import com.altavik.feature.project_detail.chatv2.ChatEvents.ActionAreaItem
import com.altavik.feature.project_detail.chatv2.ChatEvents.AnswerEvent
import com.altavik.feature.project_detail.chatv2.ChatEvents.CapabilityEvent
import com.altavik.feature.project_detail.chatv2.ChatEvents.MessageEvent
import com.altavik.feature.project_detail.chatv2.ChatEvents.RatingPromptEvent
import com.altavik.feature.project_detail.chatv2.ChatEvents.ScheduleItem
import com.altavik.feature.project_detail.chatv2.ChatEvents.SkillArtifactEvent
import com.altavik.feature.project_detail.chatv2.mcp_legacy.McpToolCard

/**
 * 消息区所需回调 + 依赖。
 */
data class ProjectDetailFeedCallbacks(
    val sessionIdProvider: () -> String = { "" },
    // === 消息 ===
    val onCopy: (String) -> Unit,
    val onUserInputLongPress: (ProjectDetailUserMessageLongPress) -> Unit,
    val onInjectSignalLongPress: (ProjectDetailUserMessageLongPress) -> Unit = {},
    // 附件/引用带 index。
    val onUserInputImageAttachmentClick: (MessageEvent, Int) -> Unit,
    val onUserInputFailureClick: (MessageEvent) -> Unit = {},
    val onUserInputReferenceClick: (AnswerEvent, Int) -> Unit,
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
    val onSkillArtifactOpen: (SkillArtifactEvent) -> Unit,
    val onSkillArtifactDownload: (SkillArtifactEvent) -> Unit,
    val onSkillArtifactTry: (SkillArtifactEvent) -> Unit,
    val onSkillArtifactAdd: (SkillArtifactEvent) -> Unit,
    val onSkillArtifactUseNow: (SkillArtifactEvent) -> Unit,
    val onSkillArtifactLoadViewState: (SkillArtifactEvent, Int) -> Unit,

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
    val onUseToolMachineClick: (AnswerEvent, Int, Int) -> Unit,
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
