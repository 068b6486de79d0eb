package chat.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import app.imageload.loadImage
import app.projectdetail.feed.ProjectDetailMcpLegacyCardState
import app.timeline.shouldShowLandeMexMcpMore
import app.ui.binding8.IconTextBinding
import app.ui.binding8.ProfileHeaderBinding
import com.altavik.feature.project_detail.chatv2.ChatEvents
import com.altavik.feature.project_detail.chatv2.mcp_legacy.McpToolCard
import com.altavik.feature.project_detail.chatv2.mcp_legacy.formatFileSize
import com.altavik.feature.project_detail.chatv2.mcp_legacy.previewCount
import com.altavik.feature.project_detail.chatv2.mcp_legacy.providerIconRes
import com.altavik.feature.project_detail.chatv2.mcp_legacy.title
import theme.ColorRes

/**
 * The feed's MCP legacy card and tool rows: the standalone card row, and the tool and card
 * children that plan and multi-tool rows build into their collapsible area.
 */
internal object McpLegacyViews {

    /** A card shows at most this many preview lines; the rest are counted in the "+n" label. */
    private const val MAX_PREVIEW_LINES = 3

    /**
     * Binds [item] into the card: provider icon, [title], brief and up to [maxPreviewLines]
     * preview lines; the "+n" label of the lines left out shows where [shouldShowMore] says so. A
     * tap on a preview line opens it by its index, a tap elsewhere opens the card with no index.
     * Emails in [state]'s read set show in the tertiary colour; a confirmed calendar card shows
     * its badge.
     */
    fun bindCard(
        binding: ProfileHeaderBinding,
        item: McpToolCard,
        onMcpLegacyView: (McpToolCard, Int?) -> Unit,
        state: ProjectDetailMcpLegacyCardState,
        maxPreviewLines: Int = MAX_PREVIEW_LINES,
        shouldShowMore: (McpToolCard, Int) -> Boolean = ::shouldShowLandeMexMcpMore,
        title: String = item.title(binding.root.context),
    ) {
        val context = binding.root.context
        binding.avatarView.setImageResource(item.providerIconRes())
        binding.nameView.text = title
        binding.captionView.text = item.brief
        binding.captionView.isVisible = item.brief.isNotBlank()
        binding.badgeView.isVisible = item is McpToolCard.CalendarConfirm && state.isCalendarConfirmed
        binding.rowOne.removeAllViews()
        previewLines(item, state).take(maxPreviewLines).forEachIndexed { index, (text, read) ->
            binding.rowOne.addView(
                TextView(context).apply {
                    this.text = text
                    maxLines = 1
                    setTextColor(context.getColor(if (read) ColorRes.TEXT_TERTIARY else ColorRes.TEXT_PRIMARY))
                    setOnClickListener { onMcpLegacyView(item, index) }
                },
            )
        }
        binding.labelOne.text = "+${item.previewCount() - maxPreviewLines}"
        binding.labelOne.isVisible = shouldShowMore(item, maxPreviewLines)
        binding.root.setOnClickListener { onMcpLegacyView(item, null) }
    }

    /** One line per preview item, with whether it shows as read. A draft has none. */
    private fun previewLines(item: McpToolCard, state: ProjectDetailMcpLegacyCardState): List<Pair<String, Boolean>> =
        when (item) {
            is McpToolCard.EmailSearch -> item.messages.map {
                it.subject.ifBlank { it.snippet } to (it.messageId in state.readEmailMessageIds)
            }
            is McpToolCard.EmailDraft -> emptyList()
            is McpToolCard.CalendarConfirm -> listOf(
                "${item.information.summary} ${item.information.startTime}".trim() to false,
            )
            is McpToolCard.CalendarList -> item.events.map { "${it.title} ${it.start}".trim() to false }
            is McpToolCard.Drive -> item.items.map { "${it.name.orEmpty()} ${formatFileSize(it)}".trim() to false }
        }

    /**
     * A tool child of [row]. A tap reports the row, the child and the child's index among the
     * views of [parent].
     */
    fun createToolMachineView(
        parent: ViewGroup,
        child: ChatEvents.McpLegacyItems.ComponentChild,
        onUseToolMachineClick: Function3<*, *, *, *>,
        row: ChatEvents?,
    ): View {
        val binding = IconTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        bindToolView(
            binding = binding,
            iconUrl = child.toolIconUrl,
            iconRes = child.toolIconRes,
            title = child.toolName,
            brief = child.brief,
            clickable = child.isWsConnected && child.isRunning,
        ) { view ->
            @Suppress("UNCHECKED_CAST")
            (onUseToolMachineClick as (ChatEvents?, ChatEvents.McpLegacyItems.ComponentChild, Int) -> Unit)
                .invoke(row, child, parent.indexOfChild(view))
        }
        return binding.root
    }

    /** An MCP card child, bound with the state [mcpLegacyStateProvider] gives for its card. */
    fun createMcpCardView(
        parent: ViewGroup,
        child: ChatEvents.McpLegacyItems.McpChild,
        onMcpLegacyView: Function2<*, *, *>,
        mcpLegacyStateProvider: Function1<*, *>,
    ): View {
        val binding = ProfileHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        @Suppress("UNCHECKED_CAST")
        bindCard(
            binding = binding,
            item = child.card,
            onMcpLegacyView = onMcpLegacyView as (McpToolCard, Int?) -> Unit,
            state = (mcpLegacyStateProvider as (McpToolCard) -> ProjectDetailMcpLegacyCardState)(child.card),
        )
        return binding.root
    }
}

/**
 * A standalone tool row. A tap reports the row, the tool as a child of it and index 0.
 */
fun bindToolMachineEntry(
    rootView: LinearLayout,
    item: ChatEvents.ToolMachineEntryItem,
    onUseToolMachineClick: Function3<*, *, *, *>,
) {
    val child = ChatEvents.McpLegacyItems.ComponentChild(
        id = item.id,
        questionId = item.questionId,
        requestId = item.requestId,
        nodeKey = item.nodeKey,
        toolName = item.toolName,
        brief = item.brief,
        toolIconUrl = item.toolIconUrl,
        toolIconRes = item.toolIconResource,
        toolIcon = item.toolIcon,
        isWsConnected = item.isWsConnected,
        isRunning = item.isRunning,
        runStatus = item.runStatus,
    )
    bindToolView(
        binding = IconTextBinding.bind(rootView),
        iconUrl = item.toolIconUrl,
        iconRes = item.toolIconResource,
        title = item.toolName,
        brief = item.brief,
        clickable = item.isWsConnected && item.isRunning,
    ) {
        @Suppress("UNCHECKED_CAST")
        (onUseToolMachineClick as (ChatEvents, ChatEvents.McpLegacyItems.ComponentChild, Int) -> Unit)
            .invoke(item, child, 0)
    }
}

/**
 * Icon (the local one when there is no URL, else loaded with it as placeholder), title and brief
 * (hidden when blank). Only a running tool on a connected machine can be opened: then the
 * machine icon shows and every view of the row takes the tap; otherwise no view does.
 */
private fun bindToolView(
    binding: IconTextBinding,
    iconUrl: String?,
    iconRes: Int,
    title: String,
    brief: String,
    clickable: Boolean,
    onClick: (View) -> Unit,
) {
    if (iconUrl.isNullOrBlank()) {
        binding.firstImage.setImageResource(iconRes)
    } else {
        binding.firstImage.loadImage(url = iconUrl, placeHolder = iconRes, error = iconRes, fallback = iconRes)
    }
    binding.titleText.text = title
    binding.subtitleText.text = brief
    binding.subtitleText.isVisible = brief.isNotBlank()
    binding.secondImage.isVisible = clickable
    val listener = if (clickable) View.OnClickListener { onClick(binding.root) } else null
    setClickableRecursively(binding.root, listener)
}

/** Sets [listener] and the matching clickable state on [root] and all its children. */
private fun setClickableRecursively(root: View, listener: View.OnClickListener?) {
    root.setOnClickListener(listener)
    root.isClickable = listener != null
    if (root is ViewGroup) {
        repeat(root.childCount) { index -> setClickableRecursively(root.getChildAt(index), listener) }
    }
}
