package app.timeline

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.chat3.CardType
import app.chat3.FeedbackLike
import app.projectdetail.feed.ProjectDetailAnswerLongPress
import app.ui.binding8.ExpandableImageItemBinding
import app.ui.binding8.IconTextBinding
import app.ui.binding8.ImageButtonRowBinding
import app.ui.binding8.LabelBinding
import app.ui.binding8.MarkdownItemBinding
import app.ui.binding8.ProfileHeaderBinding
import app.ui.binding8.ProjectDetailInfoBinding
import app.ui.binding8.ProjectDetailTitleBinding
import app.ui.binding8.UserBubbleBinding
import chat.ui.AnswerViewHolder
import com.altavik.feature.project_detail.chatv2.ChatEvents

/**
 * The project detail timeline list: one row per [ProjectDetailItem], its view type taken from
 * [TimelineRendererCatalog]. Answers bind into [AnswerViewHolder] (markdown, links reported under
 * the session of [sessionIdProvider], read when needed), error statuses into [SectionViewHolder],
 * notices into [StatusTextViewHolder], e-mail drafts into [EmailViewHolder], MCP cards into
 * [McpItemViewHolder], tool calls into a [ToolViewHolder] and folded runs of them into a
 * [ToolListViewHolder], the user's messages into a [UserViewHolder], the actions under an answer
 * into an [ActionAreaViewHolder]; the other kinds (a stopped reply's notice among them) show as one
 * line of text. A tap on a row goes to [events] as a [UiEvent]; rows with no action take no taps.
 */
class ProjectDetailTimelineAdapter(
    private val events: Callback,
    private val sessionIdProvider: () -> String,
) : TimelineAdapter(DIFF, null, CODE_NATIVE) {

    override val renderers = TimelineRendererCatalog.createRegistry(ViewHolderCreator(this)::invoke, ::bindViewHolderForKind)

    fun submit(rows: List<ProjectDetailItem>) {
        submitTimelineList(rows)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindTimelineViewHolder(holder, getItem(position))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {
        bindTimelineViewHolder(holder, getItem(position), payloads)
    }

    fun createViewHolderForType(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        when (TimelineRendererCatalog.SPECS.first { it.second == viewType }.first) {
            ChatMessageType.Answer -> return AnswerViewHolder(
                MarkdownItemBinding.inflate(inflater, parent, false),
                ::onAnswerLongPress,
                { text -> events.invoke2(UiEvent.CopyText(text)) },
                sessionIdProvider,
            )
            ChatMessageType.ErrorStatus -> return SectionViewHolder(ProjectDetailTitleBinding.inflate(inflater, parent, false))
            ChatMessageType.MigrationNotice -> return StatusTextViewHolder(LabelBinding.inflate(inflater, parent, false))
            ChatMessageType.EmailDraft -> return EmailViewHolder(ProjectDetailInfoBinding.inflate(inflater, parent, false), events)
            ChatMessageType.McpLegacyTool -> return McpItemViewHolder(ProfileHeaderBinding.inflate(inflater, parent, false), events)
            ChatMessageType.UserMessage -> return UserViewHolder(UserBubbleBinding.inflate(inflater, parent, false))
            ChatMessageType.UseTool -> return ToolViewHolder(IconTextBinding.inflate(inflater, parent, false).root)
            ChatMessageType.MultiUseToolList -> return ToolListViewHolder(ExpandableImageItemBinding.inflate(inflater, parent, false))
            ChatMessageType.ActionArea -> return ActionAreaViewHolder(ImageButtonRowBinding.inflate(inflater, parent, false))
            else -> Unit
        }
        val text = TextView(parent.context)
        val padding = (12 * parent.resources.displayMetrics.density).toInt()
        text.setPadding(padding, padding / 2, padding, padding / 2)
        text.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        return RowViewHolder(text)
    }

    fun bindViewHolderForKind(holder: RecyclerView.ViewHolder, row: MessageHolder, payloads: List<Any>) {
        val item = row as ProjectDetailItem
        when (holder) {
            is AnswerViewHolder -> return holder.bind((item as ProjectDetailItem.Answer).toTextChunk())
            is SectionViewHolder -> return holder.bindSection(item as ProjectDetailItem.ErrorStatus)
            is StatusTextViewHolder -> return holder.bind(item as ProjectDetailItem.MigrationNotice)
            is EmailViewHolder -> return holder.bindEmail(item as ProjectDetailItem.EmailDraft)
            is McpItemViewHolder -> return holder.bind(item as ProjectDetailItem.McpLegacyTool)
            is ToolViewHolder -> return holder.row.bindUseToolItem(item as ProjectDetailItem.UseTool, ::openToolDetail)
            is ToolListViewHolder -> return bindToolList(holder.binding, item as ProjectDetailItem.MultiUseToolList)
            is UserViewHolder -> return holder.bind(item as ProjectDetailItem.UserMessage)
            is ActionAreaViewHolder -> return holder.bind(item as ProjectDetailItem.ActionArea)
        }
        val view = (holder as RowViewHolder).text
        view.text = if (item is ProjectDetailItem.UserAbort) view.context.getString(item.textRes) else rowText(item)
        val event = tapEvent(item)
        if (event == null) {
            view.setOnClickListener(null)
            view.isClickable = false
        } else {
            view.setOnClickListener { events.invoke2(event) }
        }
    }

    private fun openToolDetail(questionId: String, requestId: String, nodeKey: SkillType) {
        events.invoke2(UiEvent.OpenToolDetail(questionId, requestId, nodeKey))
    }

    // The title row toggles the list; the calls are rebuilt on each bind and shown while expanded.
    private fun bindToolList(binding: ExpandableImageItemBinding, item: ProjectDetailItem.MultiUseToolList) {
        binding.title.text = item.title
        binding.container.setOnClickListener { events.invoke2(UiEvent.ToggleExpansion(item.id)) }
        binding.expandableLayout.removeAllViews()
        item.children.forEach { child ->
            binding.expandableLayout.addView(binding.expandableLayout.inflateUseToolItem(child, ::openToolDetail))
        }
        binding.image.setRotationAnimated(if (item.expanded) 90f else 0f, animated = false)
        binding.expandableLayout.setExpanded(item.expanded, false)
    }

    private fun ProjectDetailItem.Answer.toTextChunk() = ChatEvents.TextChunkItem(
        questionId = answerAction?.questionId.orEmpty(),
        requestId = answerAction?.requestId.orEmpty(),
        nodeKey = stableId,
        cardType = CardType.Assistant,
        text = markdown,
        isGenerating = lifecycle == ArtifactLifecycle.Running,
    )

    // The holder reports the press by question and request; the menu takes the row's own action,
    // so an answer without one opens no menu.
    private fun onAnswerLongPress(press: ProjectDetailAnswerLongPress) {
        val action = currentList.firstNotNullOfOrNull { row ->
            (row as? ProjectDetailItem.Answer)?.answerAction?.takeIf {
                it.questionId == press.action.questionId && it.requestId == press.action.requestId
            }
        } ?: return
        events.invoke2(UiEvent.ShowAnswerMessageMenu(action, press.rawX, press.rawY))
    }

    private fun rowText(item: ProjectDetailItem): String = when (item) {
        is ProjectDetailItem.ProjectHeader -> item.title
        // A collapsed detail shows its first line only; expanding adds the second.
        is ProjectDetailItem.Detail -> listOfNotNull(item.primaryText, item.secondaryText?.takeIf { item.expanded })
            .joinToString("\n")
        is ProjectDetailItem.Artifact -> item.title ?: item.path.orEmpty()
        is ProjectDetailItem.ArtifactOutline -> item.model.title ?: item.model.fileName.orEmpty()
        is ProjectDetailItem.ArtifactSkill -> item.model.title ?: item.model.fileName.orEmpty()
        is ProjectDetailItem.ArtifactPoster -> item.title ?: item.path.orEmpty()
        else -> ""
    }

    private fun tapEvent(item: ProjectDetailItem): UiEvent? = when (item) {
        is ProjectDetailItem.Artifact,
        is ProjectDetailItem.ArtifactOutline,
        is ProjectDetailItem.ArtifactSkill,
        -> UiEvent.OpenArtifact(item.id)
        is ProjectDetailItem.ArtifactPoster -> UiEvent.OpenMultiImageDetail(item.id, "detail")
        is ProjectDetailItem.Detail -> UiEvent.ToggleExpansion(item.id)
        else -> null
    }

    class RowViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    /** A tool call's row: icon, name and brief, bound by [bindUseToolItem]. */
    class ToolViewHolder(val row: LinearLayout) : RecyclerView.ViewHolder(row)

    /**
     * The user's message: its text in the bubble, the references above it and the marked image below
     * it. A long press on the message opens its menu when its action allows one.
     */
    inner class UserViewHolder(val binding: UserBubbleBinding) : RecyclerView.ViewHolder(binding.root) {
        private var current: ProjectDetailItem.UserMessage? = null

        init {
            LongPressActionHelper.attachActionHandler(
                target = binding.accessoryContainer,
                actionProvider = { current?.userAction },
                canHandle = { it.canShowMenu },
                onAction = { action, rawX, rawY -> events.invoke2(UiEvent.ShowUserMessageMenu(action, rawX, rawY)) },
            )
        }

        fun bind(item: ProjectDetailItem.UserMessage) {
            current = item
            val open = { reference: ReferenceAttachment -> events.invoke2(UiEvent.UserMessageReferenceClicked(item, reference)) }
            UserSectionView(binding, open, open).run {
                bindReferences(item.referenceUiItems)
                bindBottomImage(item.bottomImageReferenceUiItem)
            }
            binding.convertedTextView.renderSegments(
                TimelineMapper.buildEntries(item.segments, { binding.root.context.getString(it) }) { it },
                TimelineMapper.displayTextOrRaw(item.text, item.rawText),
            )
        }
    }

    /**
     * The row under a finished answer, as the chat v2 page shows it: copy, like, dislike and report,
     * each shown as the row allows; like or dislike selected after the turn's vote.
     */
    inner class ActionAreaViewHolder(val binding: ImageButtonRowBinding) : RecyclerView.ViewHolder(binding.root) {
        private var current: ProjectDetailItem.ActionArea? = null

        init {
            binding.firstButton.setOnClickListener { current?.let { events.invoke2(UiEvent.CopyAction(it)) } }
            binding.secondButton.setOnClickListener { current?.let { events.invoke2(UiEvent.LikeAction(it)) } }
            binding.thirdButton.setOnClickListener { current?.let { events.invoke2(UiEvent.DislikeAction(it)) } }
            binding.fourthButton.setOnClickListener { current?.let { events.invoke2(UiEvent.ReportAction(it)) } }
        }

        fun bind(item: ProjectDetailItem.ActionArea) {
            current = item
            binding.firstButton.isVisible = item.canCopy
            binding.secondButton.isVisible = item.canLike
            binding.thirdButton.isVisible = item.canDislike
            binding.fourthButton.isVisible = item.canReport
            binding.secondButton.isSelected = item.likeStatus == FeedbackLike.Liked
            binding.thirdButton.isSelected = item.likeStatus == FeedbackLike.Disliked
        }
    }

    /** A run of tool calls folded into one row: its title over the calls' own rows. */
    class ToolListViewHolder(val binding: ExpandableImageItemBinding) : RecyclerView.ViewHolder(binding.root)

    private companion object {
        val CODE_NATIVE = ProjectDetailTimelineRenderContext(
            ProtocolFamily.CODE_NATIVE,
            InteractionPolicy.ENABLED,
            ChatRequestConfig.NO_RENDER_TIME_EFFECTS,
        )

        val DIFF = object : DiffUtil.ItemCallback<MessageHolder>() {
            override fun areItemsTheSame(oldItem: MessageHolder, newItem: MessageHolder): Boolean =
                oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: MessageHolder, newItem: MessageHolder): Boolean =
                !(newItem as ProjectDetailItem).differsFrom(oldItem as ProjectDetailItem)
        }
    }
}
