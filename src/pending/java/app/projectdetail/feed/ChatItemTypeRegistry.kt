package app.projectdetail.feed

import itemview.ItemViewBinder
import itemview.ItemViewFactory
import app.timeline.ChatMessageType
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
        factory: ItemViewFactory,
        binder: ItemViewBinder
    ): TimelineRendererRegistry {
        // The registry gets the same pairs typeSet is built from, so both cover the same types.
        return TimelineRendererRegistry.create(typeTags, factory, binder)
    }
}
