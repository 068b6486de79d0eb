/*
 * Declares the fixed pairing of each timeline message kind with a RecyclerView view type number,
 * and builds a renderer registry from those pairs. The list order is not view-type order. What
 * matters is that no kind and no number repeats, which the registry constructor enforces when
 * createRegistry runs.
 */
package app.timeline

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * 时间线 renderer 注册表。
 */
object TimelineRendererCatalog {
    /**
     * Any kind or view type listed twice here makes createRegistry throw IllegalArgumentException
     * from the registry's require checks.
     */
    val SPECS: List<Pair<ChatMessageType, Int>> = listOf(
        ChatMessageType.UserMessage to 1,
        ChatMessageType.ProjectHeader to 32,
        ChatMessageType.MigrationNotice to 43,
        ChatMessageType.UserAbort to 36,
        ChatMessageType.Answer to 2,
        ChatMessageType.Detail to 3,
        ChatMessageType.Artifact to 9,
        ChatMessageType.ArtifactOutline to 10,
        ChatMessageType.ArtifactPoster to 24,
        ChatMessageType.ArtifactSkill to 11,
        ChatMessageType.InteractiveWidget to 39,
        ChatMessageType.McpLegacyTool to 41,
        ChatMessageType.EmailDraft to 42,
        ChatMessageType.UseTool to 34,
        ChatMessageType.MultiUseToolList to 35,
        ChatMessageType.BillingLimit to 30,
        ChatMessageType.SoftIntercept to 37,
        ChatMessageType.ErrorStatus to 40,
        ChatMessageType.ServerRequest to 31,
        ChatMessageType.RequestUserInputState to 33,
        ChatMessageType.SkillSuggestion to 38,
        ChatMessageType.ActionArea to 4,
        ChatMessageType.ProjectStatus to 5,
        ChatMessageType.BottomAnchor to 6,
    )

    /**
     * Derived from SPECS, so adding a pair there also extends this set.
     */
    val KINDS: Set<ChatMessageType> = SPECS.map { it.first }.toSet()

    /**
     * Every kind shares one factory and one binder. The factory receives the view type to decide
     * which holder to build; for example, an Answer row reaches it with 2.
     */
    fun createRegistry(
        factory: (ViewGroup, Int) -> RecyclerView.ViewHolder,
        binder: (RecyclerView.ViewHolder, MessageHolder, List<Any>) -> Unit,
    ): TimelineRendererRegistry = TimelineRendererRegistry.create(SPECS, factory, binder)
}
