package app.projectdetail.feed

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.chat.artifact.ArtifactKind
import app.timeline.ChatMessageType
import app.timeline.MessageHolder
import com.altavik.feature.project_detail.chatv2.ChatEvents
import app.timeline.TimelineRendererRegistry

/**
 * Ids are listed out of numeric order; the id, not the list position, identifies each type.
 */
object ChatItemTypeRegistry {

    // View type id for each chat message type.
    private val typeTags: List<Pair<ChatMessageType, Int>> = listOf(
        ChatMessageType.UserMessage to 1,
        ChatMessageType.InjectSignal to 27,
        ChatMessageType.Answer to 2,
        ChatMessageType.ProjectHeader to 17,
        ChatMessageType.UserAbort to 18,
        ChatMessageType.MarkWall to 20,
        ChatMessageType.SoftInterceptLock to 23,
        ChatMessageType.ErrorStatus to 19,
        ChatMessageType.Thinking to 3,
        ChatMessageType.UseTool to 13,
        ChatMessageType.McpLegacyTool to 16,
        ChatMessageType.PlanUpdate to 14,
        ChatMessageType.MultiUseToolList to 15,
        ChatMessageType.Tool to 4,
        ChatMessageType.IconAnnotation to 25,
        ChatMessageType.SkillSuggestion to 21,
        ChatMessageType.Schedule to 22,
        ChatMessageType.CapabilityGuide to 29,
        ChatMessageType.Artifact to 9,
        ChatMessageType.ArtifactOutline to 10,
        ChatMessageType.ArtifactSkill to 11,
        ChatMessageType.ArtifactPoster to 24,
        ChatMessageType.ActionArea to 7,
        ChatMessageType.ProjectStatus to 8,
        ChatMessageType.AppRatingPrompt to 28,
        ChatMessageType.BottomAnchor to 12
    )

    /**
     * Keeps the declaration order of typeTags; a repeated type would keep only its first position.
     */
    val typeSet: Set<ChatMessageType> = typeTags
        .map { (type, _) -> type }
        .toCollection(linkedSetOf())

    fun createAdapter(
        factory: (ViewGroup, Int) -> RecyclerView.ViewHolder,
        binder: (RecyclerView.ViewHolder, MessageHolder, List<Any>) -> Unit
    ): TimelineRendererRegistry {
        // The registry gets the same pairs typeSet is built from, so both cover the same types.
        return TimelineRendererRegistry.create(typeTags, factory, binder)
    }

    /**
     * The message type a feed row is drawn as. An answer is drawn by its artifact: a skill card,
     * a poster, an outline, or the general artifact card. Rows with nothing to draw take the
     * bottom anchor's empty spacer.
     */
    fun messageTypeOf(item: ChatEvents): ChatMessageType = when (item) {
        is ChatEvents.MessageEvent -> ChatMessageType.UserMessage
        is ChatEvents.SignalItem -> ChatMessageType.InjectSignal
        is ChatEvents.TextChunkItem -> ChatMessageType.Answer
        is ChatEvents.ProjectHeaderItem -> ChatMessageType.ProjectHeader
        is ChatEvents.UserAbortItem -> ChatMessageType.UserAbort
        is ChatEvents.MarkWallItem -> ChatMessageType.MarkWall
        is ChatEvents.SoftInterceptItem -> ChatMessageType.SoftInterceptLock
        is ChatEvents.ErrorStatusItem -> ChatMessageType.ErrorStatus
        is ChatEvents.ThinkingItem -> ChatMessageType.Thinking
        is ChatEvents.ToolMachineEntryItem -> ChatMessageType.UseTool
        is ChatEvents.McpLegacyToolItem -> ChatMessageType.McpLegacyTool
        is ChatEvents.PlanItem -> ChatMessageType.PlanUpdate
        is ChatEvents.MultiUseToolListItem -> ChatMessageType.MultiUseToolList
        is ChatEvents.StatusItem -> ChatMessageType.Tool
        is ChatEvents.IconAnnotationItem -> ChatMessageType.IconAnnotation
        is ChatEvents.SkillArtifactEvent -> ChatMessageType.SkillSuggestion
        is ChatEvents.ScheduleItem -> ChatMessageType.Schedule
        is ChatEvents.CapabilityEvent -> ChatMessageType.CapabilityGuide
        is ChatEvents.AnswerEvent -> when {
            item.skillCardUi != null -> ChatMessageType.ArtifactSkill
            item.v2ArtifactRenderModel?.strategyType == ArtifactKind.Poster -> ChatMessageType.ArtifactPoster
            item.v2ArtifactRenderModel?.strategyType == ArtifactKind.Outline -> ChatMessageType.ArtifactOutline
            else -> ChatMessageType.Artifact
        }
        is ChatEvents.ActionAreaItem -> ChatMessageType.ActionArea
        is ChatEvents.ConnectionStatusItem -> ChatMessageType.ProjectStatus
        is ChatEvents.RatingPromptEvent -> ChatMessageType.AppRatingPrompt
        else -> ChatMessageType.BottomAnchor
    }
}
