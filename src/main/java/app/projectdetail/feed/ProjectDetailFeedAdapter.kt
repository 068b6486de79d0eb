/*
 * Renders the project detail chat feed as a RecyclerView list whose rows are diffed by
 * ChatItemDiffCallback. A TimelineRendererRegistry, built from this adapter's own create and bind
 * functions, maps each item's message type to a view type and creates holders through
 * createViewHolderForType. Every bind, full or payload-only, ends in bindViewHolder, which casts
 * the holder to the class the item's type expects and then preloads images for the next two rows.
 * The callbacks object supplies the handlers each holder is built with, and notifyToolChangeStates
 * pushes targeted payload updates back through the same bind path.
 */
package app.projectdetail.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.chat.input.InputReference
import app.timeline.MessageHolder
import app.timeline.ProjectHeaderViewHolder
import androidx.recyclerview.widget.ListAdapter
import app.timeline.TimelineRendererRegistry
import app.project2.ArtifactReferenceBuilder
import app.ui.binding8.ActionBarBinding
import app.ui.binding8.ConstraintCardBinding
import app.ui.binding8.DoubleLinearTextBinding
import app.ui.binding8.ExpandableImageItemBinding
import app.ui.binding8.ImageButtonRowBinding
import app.ui.binding8.ImageCardItemBinding
import app.ui.binding8.IconTextBinding
import app.ui.binding8.InfoCardBinding
import app.ui.binding8.MarkdownItemBinding
import app.ui.binding8.MediaItemBinding
import app.ui.binding8.MediaPreviewBinding
import app.ui.binding8.PlayerOverlayBinding
import app.ui.binding8.ProfileHeaderBinding
import app.ui.binding8.ProgressCardBinding
import app.ui.binding8.ProjectDetailProgressBinding
import app.ui.binding8.ProjectDetailTitleBinding
import app.ui.binding8.RowDetailBinding
import app.ui.binding8.SpacerBinding
import app.ui.binding8.StatusItemBinding
import app.ui.binding8.TextItemBinding
import app.ui.binding8.TextOnlyBinding
import app.ui.binding8.TitleItemBinding
import app.ui.binding8.TitledRowBinding
import app.ui.binding8.UserBubbleBinding
import app.ui.binding8.ArtifactPreviewBinding
import app.ui.binding8.DualTextItemBinding
import chat.ui.ActionAreaViewHolder
import chat.ui.AnswerViewHolder
import chat.ui.RatingViewHolder
import chat.ui.ArtifactSkillViewHolder
import chat.ui.ArtifactViewHolder
import chat.ui.GenericArtifactViewHolder
import chat.ui.CapabilityGuideViewHolder
import chat.ui.ChatItemChangeType
import chat.ui.ErrorStatusViewHolder
import chat.ui.IconAnnotationViewHolder
import chat.ui.InjectSignalViewHolder
import chat.ui.MarkWallViewHolder
import chat.ui.McpLegacyViewHolder
import chat.ui.MultiUseViewHolder
import chat.ui.PlaceholderViewHolder
import chat.ui.PlanViewHolder
import chat.ui.PosterViewHolder
import chat.ui.ScheduleCardViewHolder
import chat.ui.SkillSuggestionViewHolder
import chat.ui.SoftInterceptViewHolder
import chat.ui.StatusViewHolder
import chat.ui.ThinkingViewHolder
import chat.ui.RunStatusViewHolder
import chat.ui.ToolMachineViewHolder
import chat.ui.UserAbortViewHolder
import chat.ui.UserMessageViewHolder
import com.altavik.feature.project_detail.chatv2.ChatEvents
import com.altavik.feature.project_detail.chatv2.ProjectDetailFeedItem
import image.progressive.ImagePreloader
import image.spec.ImageSpecFactory

/**
 * The enrichSkillReference parameter defaults to
 * ArtifactReferenceBuilder::enrichTargetReferenceFromHomeConfig and is handed only to
 * UserMessageViewHolder, so replacing it changes how user-message references are resolved and
 * nothing else.
 */
class ProjectDetailFeedAdapter(
    val callbacks: ProjectDetailFeedCallbacks,
    val enrichSkillReference: (InputReference) -> InputReference = ArtifactReferenceBuilder::enrichTargetReferenceFromHomeConfig
) : ListAdapter<ProjectDetailFeedItem, RecyclerView.ViewHolder>(ChatItemDiffCallback) {
    
    /**
     * Built once at construction. The view type the registry reports for a message type must be
     * one of the numbers createViewHolderForType switches on and must yield the holder class
     * bindViewHolder casts to. Any other number gets a spacer placeholder, and the cast in
     * bindViewHolder then throws.
     */
    private val renderers: TimelineRendererRegistry = ChatItemTypeRegistry.createAdapter(
        ::createViewHolderForType, 
        ::bindViewHolderForKind
    )

    /**
     * Diffing runs through ListAdapter, so currentList and the bound rows reflect the new items
     * only once the diff has been applied, not right after this returns.
     */
    fun submitItems(items: List<ProjectDetailFeedItem>) {
        submitList(items)
    }

    // The view type is the one the registry lists for the row's message type.
    override fun getItemViewType(position: Int): Int =
        renderers.getRenderer(ChatItemTypeRegistry.messageTypeOf(getItem(position))).viewType

    /**
     * Creation is left to the registry, which holds createViewHolderForType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        renderers.createViewHolder(parent, viewType)

    /**
     * An empty payload list means a full bind of the row.
     */
    private fun bindTimelineViewHolder(holder: RecyclerView.ViewHolder, item: ProjectDetailFeedItem, payloads: List<Any> = emptyList()) {
        bindViewHolder(holder, item, payloads)
    }
    
    /**
     * Each branch casts the holder to the one class its item type is created with, so a holder
     * from the wrong view type throws ClassCastException rather than binding silently. Only some
     * holders take payloads; the others redo a full bind even on a partial update.
     */
    fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ProjectDetailFeedItem, payloads: List<Any>) {
        when (item) {
            is ChatEvents.MessageEvent -> (holder as UserMessageViewHolder).bind(item)
            is ChatEvents.SignalItem -> (holder as InjectSignalViewHolder).bind(item)
            is ChatEvents.TextChunkItem -> (holder as AnswerViewHolder).bind(item)
            is ChatEvents.ProjectHeaderItem -> (holder as ProjectHeaderViewHolder).bind(item)
            is ChatEvents.UserAbortItem -> (holder as UserAbortViewHolder).bind(item, payloads)
            is ChatEvents.MarkWallItem -> (holder as MarkWallViewHolder).bind(item)
            is ChatEvents.SoftInterceptItem -> (holder as SoftInterceptViewHolder).bind(item)
            is ChatEvents.ErrorStatusItem -> (holder as ErrorStatusViewHolder).bind(item, payloads)
            is ChatEvents.ThinkingItem -> (holder as ThinkingViewHolder).bind(item, payloads)
            is ChatEvents.ToolMachineEntryItem -> (holder as ToolMachineViewHolder).bind(item)
            is ChatEvents.McpLegacyToolItem -> (holder as McpLegacyViewHolder).bind(item)
            is ChatEvents.PlanItem -> (holder as PlanViewHolder).bind(item, payloads)
            is ChatEvents.MultiUseToolListItem -> (holder as MultiUseViewHolder).bind(item, payloads)
            is ChatEvents.StatusItem -> (holder as RunStatusViewHolder).bind(item)
            is ChatEvents.IconAnnotationItem -> (holder as IconAnnotationViewHolder).bind(item)
            is ChatEvents.SkillArtifactEvent -> (holder as SkillSuggestionViewHolder).bind(item)
            is ChatEvents.ScheduleItem -> (holder as ScheduleCardViewHolder).bind(item, payloads)
            is ChatEvents.CapabilityEvent -> {
                (holder as CapabilityGuideViewHolder).bind(item, payloads)
                // This runs on every bind, including payload-only rebinds and rebinds after
                // scrolling, so the callback may fire more than once for the same item.
                callbacks.onCapabilityGuideShown(item)
            }
            is ChatEvents.AnswerEvent -> {
                // An AnswerEvent can be shown by any of four holder classes, depending on the view
                // type the registry gave it. A holder of another class binds nothing, yet
                // onArtifactShown still fires below.
                when (holder) {
                    is GenericArtifactViewHolder -> holder.bind(item)
                    is ArtifactViewHolder -> holder.bind(item)
                    is PosterViewHolder -> holder.bind(item)
                    is ArtifactSkillViewHolder -> holder.bind(item)
                }
                callbacks.onArtifactShown(item)
            }
            is ChatEvents.ActionAreaItem -> (holder as ActionAreaViewHolder).bind(item)
            is ChatEvents.ConnectionStatusItem -> (holder as StatusViewHolder).bind(item)
            is ChatEvents.RatingPromptEvent -> (holder as RatingViewHolder).bind(item)
            // Placeholder is matched as a single object and needs no binding, but preloading below
            // still runs for it.
            ChatEvents.Placeholder -> { }
        }
        // Read after binding. It is NO_POSITION when the holder is no longer tied to an adapter
        // position, for example while its item is being removed, and preloading is then skipped.
        val position = holder.bindingAdapterPosition
        if (position != RecyclerView.NO_POSITION) {
            attachOverlays(holder.itemView, position)
        }
    }

    /**
     * The registry's bind hook receives a MessageHolder. The cast assumes every row it binds came
     * from this adapter's list and throws for any other type.
     */
    private fun bindViewHolderForKind(holder: RecyclerView.ViewHolder, row: MessageHolder, payloads: List<Any>) {
        bindViewHolder(holder, row as ProjectDetailFeedItem, payloads)
    }
    
    /**
     * Each binding is inflated with attachToParent false, since RecyclerView attaches the row
     * itself. The numbers here must stay in step with the registry's view types; an unlisted
     * number yields a spacer placeholder.
     */
    private fun createViewHolderForType(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(group.context)
        return when (viewType) {
            1 -> {
                // Only this holder receives enrichSkillReference, next to the user-input
                // long-press, image, failure and reference handlers.
                UserMessageViewHolder(
                    UserBubbleBinding.inflate(inflater, group, false),
                    callbacks.onUserInputLongPress,
                    callbacks.onUserInputImageAttachmentClick,
                    callbacks.onUserInputFailureClick,
                    enrichSkillReference,
                    callbacks.onUserInputReferenceClick
                )
            }
            27 -> InjectSignalViewHolder(
                TextOnlyBinding.inflate(inflater, group, false),
                callbacks.onInjectSignalLongPress
            )
            28 -> RatingViewHolder(
                ActionBarBinding.inflate(inflater, group, false),
                callbacks.onAppRatingPromptRatingSelected
            )
            // Shares onAnswerLongPress with AnswerViewHolder, so a long press on either row
            // reaches the same handler.
            3 -> ThinkingViewHolder(
                TitleItemBinding.inflate(inflater, group, false),
                callbacks.onAnswerLongPress
            )
            // Also gets sessionIdProvider, the one holder built with it.
            2 -> AnswerViewHolder(
                MarkdownItemBinding.inflate(inflater, group, false),
                callbacks.onAnswerLongPress,
                callbacks.onMarkdownCopy,
                callbacks.sessionIdProvider
            )
            25 -> IconAnnotationViewHolder(TitledRowBinding.inflate(inflater, group, false))
            18 -> UserAbortViewHolder(TextItemBinding.inflate(inflater, group, false))
            // Built with the same four tool callbacks as PlanViewHolder, and both are refreshed
            // with children-changed payloads by notifyToolChangeStates.
            15 -> MultiUseViewHolder(
                ExpandableImageItemBinding.inflate(inflater, group, false),
                callbacks.onToggleExpand,
                callbacks.onUseToolMachineClick,
                callbacks.onMcpLegacyView,
                callbacks.mcpLegacyStateProvider
            )
            14 -> PlanViewHolder(
                ImageCardItemBinding.inflate(inflater, group, false),
                callbacks.onToggleExpand,
                callbacks.onUseToolMachineClick,
                callbacks.onMcpLegacyView,
                callbacks.mcpLegacyStateProvider
            )
            // Like ActionAreaViewHolder, SoftInterceptViewHolder and SkillSuggestionViewHolder,
            // this gets the whole callbacks object rather than single handlers.
            20 -> MarkWallViewHolder(RowDetailBinding.inflate(inflater, group, false), callbacks)
            8 -> StatusViewHolder(StatusItemBinding.inflate(inflater, group, false), callbacks.onRetry)
            17 -> ProjectHeaderViewHolder(MediaItemBinding.inflate(inflater, group, false))
            13 -> ToolMachineViewHolder(IconTextBinding.inflate(inflater, group, false), callbacks.onUseToolMachineClick)
            16 -> McpLegacyViewHolder(ProfileHeaderBinding.inflate(inflater, group, false), callbacks.onMcpLegacyView, callbacks.mcpLegacyStateProvider)
            // The model-name resolver is passed as a function reference, so the holder receives
            // resolveImageLlmModelInfo's blank-to-null rule.
            24 -> PosterViewHolder(
                MediaPreviewBinding.inflate(inflater, group, false),
                callbacks.onPosterArtifactImageClick,
                callbacks.onPosterArtifactEdit,
                callbacks.onPosterImageEditGuideShown,
                callbacks.onPosterImageEditGuideDismiss,
                callbacks.onArtifactQuote,
                callbacks.onArtifactSaveToDrive,
                callbacks.onArtifactDownload,
                ::resolveImageLlmModelInfo
            )
            11 -> ArtifactSkillViewHolder(
                PlayerOverlayBinding.inflate(inflater, group, false),
                callbacks.onSkillArtifactOpen,
                callbacks.onSkillArtifactDownload,
                callbacks.onSkillArtifactTry,
                callbacks.onSkillArtifactAdd,
                callbacks.onSkillArtifactUseNow,
                callbacks.onSkillArtifactLoadViewState
            )
            10 -> ArtifactViewHolder(
                ProjectDetailProgressBinding.inflate(inflater, group, false),
                callbacks.onArtifactView
            )
            9 -> GenericArtifactViewHolder(
                ArtifactPreviewBinding.inflate(inflater, group, false),
                callbacks.onArtifactView,
                callbacks.onArtifactQuote,
                callbacks.onArtifactSaveToDrive,
                callbacks.onArtifactCreateWithFiles,
                callbacks.onArtifactCreateWithFilesBlocked,
                callbacks.onArtifactDownload,
                callbacks.onArtifactShare,
                callbacks.onAnswerLongPress,
                callbacks.canCreateWithFilesProvider
            )
            7 -> ActionAreaViewHolder(ImageButtonRowBinding.inflate(inflater, group, false), callbacks)
            4 -> RunStatusViewHolder(DualTextItemBinding.inflate(inflater, group, false))
            23 -> SoftInterceptViewHolder(DoubleLinearTextBinding.inflate(inflater, group, false), callbacks)
            19 -> ErrorStatusViewHolder(ProjectDetailTitleBinding.inflate(inflater, group, false))
            22 -> ScheduleCardViewHolder(
                ProgressCardBinding.inflate(inflater, group, false),
                callbacks.onScheduleView,
                callbacks.onScheduleRunOnce
            )
            21 -> SkillSuggestionViewHolder(ConstraintCardBinding.inflate(inflater, group, false), callbacks)
            29 -> CapabilityGuideViewHolder(
                InfoCardBinding.inflate(inflater, group, false),
                callbacks.onCapabilityGuideClose,
                callbacks.onCapabilityGuideCooldown,
                callbacks.onCapabilityGuidePrimary
            )
            else -> PlaceholderViewHolder(SpacerBinding.inflate(inflater, group, false))
        }
    }
    
    /**
     * The plain overload always does a full bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindTimelineViewHolder(holder, getItem(position))
    }
    
    /**
     * RecyclerView hands over an empty list when a full rebind is needed, so only a non-empty list
     * goes down the partial path.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            bindTimelineViewHolder(holder, getItem(position))
        } else {
            bindTimelineViewHolder(holder, getItem(position), flattenPayloads(payloads))
        }
    }
    
    // Payloads that are lists are unpacked into a single flat list.
    fun flattenPayloads(payloads: List<Any>): List<Any> {
        // Nesting is unpacked one level only. For example, [UseToolChanged, [a, null, b]] becomes
        // [UseToolChanged, a, b]: nulls are dropped from nested lists, and top-level items are
        // kept as they are.
        val flattened = mutableListOf<Any>()
        for (payload in payloads) {
            when (payload) {
                is List<*> -> flattened.addAll(payload.filterNotNull())
                else -> flattened.addAll(listOf(payload))
            }
        }
        return flattened
    }
    
    // Preloads the images of the next two feed items at this view's size.
    fun attachOverlays(view: View, position: Int) {
        // A view that has not been laid out has width 0, so nothing is preloaded until it has a
        // size.
        val width = view.width.takeIf { it > 0 } ?: return
        // A missing height falls back to the width, giving a square spec. Width 1080 with height 0
        // builds a 1080x1080 spec.
        val height = view.height.takeIf { it > 0 } ?: width
        (position + 1..position + 2)
            .asSequence()
            .mapNotNull { currentList.getOrNull(it) }
            .mapNotNull(::preloadImageUrlOrNull)
            .forEach { originalUrl ->
                val spec = ImageSpecFactory.buildSpec(originalUrl, width, height)
                // The positions checked are position+1 and position+2, and getOrNull skips any
                // past the end. At position 5 in a 7-item list, only index 6 is looked at.
                ImagePreloader.preload(view, spec, true, true)
            }
    }
    
    /**
     * Walks currentList and sends typed payloads, which reach holders through onBindViewHolder
     * with payloads. Legacy tool rows are always notified. Plan and multi-use rows are notified
     * only when at least one child is an McpChild. McpLegacyViewHolder's bind takes no payloads,
     * so those rows are simply rebound.
     */
    fun notifyToolChangeStates() {
        currentList.forEachIndexed { index, item ->
            when (item) {
                is ChatEvents.McpLegacyToolItem -> {
                    notifyItemChanged(index, ChatItemChangeType.UseToolChanged)
                }
                is ChatEvents.PlanItem -> {
                    if (item.children.any { it is ChatEvents.McpLegacyItems.McpChild }) {
                        notifyItemChanged(index, ChatItemChangeType.PlanChildrenChanged)
                    }
                }
                is ChatEvents.MultiUseToolListItem -> {
                    if (item.children.any { it is ChatEvents.McpLegacyItems.McpChild }) {
                        notifyItemChanged(index, ChatItemChangeType.MultiUseChildrenChanged)
                    }
                }
                else -> Unit
            }
        }
    }
    
    // The image URL worth preloading for a row: a poster's first page, else the artifact's
    // preview. Other rows have none.
    private fun preloadImageUrlOrNull(item: ProjectDetailFeedItem): String? {
        // Only an AnswerEvent with a v2ArtifactRenderModel can have a preload URL.
        val model = (item as? ChatEvents.AnswerEvent)?.v2ArtifactRenderModel ?: return null
        val page = model.posterPages.firstOrNull()
        // The order is the first page's previewUrl, then that page's url, then the model's
        // previewUrl. A blank but non-null page previewUrl stops the chain, and the blank check
        // then returns null without trying the later fields.
        return (page?.previewUrl ?: page?.url ?: model.previewUrl)?.takeIf { it.isNotBlank() }
    }

    // The image model a poster names, shown as it came; a blank name is none.
    private fun resolveImageLlmModelInfo(model: String?): String? = model?.takeIf { it.isNotBlank() }

    companion object {
    }
}
