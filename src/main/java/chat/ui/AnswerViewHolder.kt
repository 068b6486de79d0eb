/*
 * Renders one streamed assistant answer chunk as markdown and connects it to link handling and
 * long-press actions. bind stores the chunk in currentItem, reports its links through
 * MarkdownLinkHandler together with the seenLinks set, wraps the chunk in a
 * ChatV2AssistantTextItem and passes that to the MarkdownItemBinder built at construction. Link
 * clicks and long presses read currentItem when they fire, so they act on whichever chunk was
 * bound last.
 */
package chat.ui

import androidx.recyclerview.widget.RecyclerView
import app.projectdetail.feed.ProjectDetailAnswerLongPress
import app.chat3.CardLifecycle
import app.ui.binding8.MarkdownItemBinding
import chat.message.ChatV2AssistantTextItem
import chat.message.MarkdownConfigFactory
import chat.message.MarkdownItemBinder
import chat.message.MarkdownLinkHandler
import com.altavik.core.markdown.SkyMarkdownCallbacks
import com.altavik.core.markdown.SkyMarkdownConfig
import com.altavik.feature.project_detail.chatv2.ChatEvents

internal class AnswerViewHolder(
    private val binding: MarkdownItemBinding,
    private val onAnswerLongPress: (ProjectDetailAnswerLongPress) -> Unit,
    private val onMarkdownCopy: (String) -> Unit = {},
    private val sessionIdProvider: () -> String? = { "" },
    private val markdownConfigProvider: () -> SkyMarkdownConfig = {
        MarkdownConfigFactory.createConfig(binding.root.context)
    }
) : RecyclerView.ViewHolder(binding.root) {
    // Set by bind; until the first bind it is null, so the long-press provider returns null and
    // link clicks pass an empty question id.
    private var currentItem: ChatEvents.TextChunkItem? = null
    // Lives as long as the holder, so it builds up across every chunk this holder binds and is
    // handed to reportLinks on each bind.
    private val seenLinks = mutableSetOf<String>()

    // Receives the provider function itself, not a built config, and sends both code-copy and
    // table-copy actions to the same onMarkdownCopy callback.
    private val markdownRenderer = MarkdownItemBinder(
        markdownConfigProvider = markdownConfigProvider,
        callbacks = SkyMarkdownCallbacks(
            onLinkClick = ::handleLinkClick,
            onCodeCopy = onMarkdownCopy,
            onTableCopy = onMarkdownCopy
        )
    )

    init {
        binding.root.attachLongPressActions(
            actionProvider = ::currentAnswerForView,
            onAnswerLongPress = onAnswerLongPress,
        )
    }

    // Copies the current chunk's questionId, requestId and text into an AnswerAction, or returns
    // null when nothing is bound.
    private fun currentAnswerForView(): ChatEvents.AnswerAction? =
        currentItem?.let { ChatEvents.AnswerAction(questionId = it.questionId, requestId = it.requestId, text = it.text) }

    private fun currentAnswerForLongPress(): ChatEvents.AnswerAction? = currentAnswerForView()

    private fun handleLinkClick(url: String): Boolean {
        // orEmpty turns a null session id into an empty string, and a missing item gives an empty
        // question id; the Boolean from openLink goes back to the markdown callbacks unchanged.
        return MarkdownLinkHandler.openLink(binding.root.context, url, sessionIdProvider().orEmpty(), currentItem?.questionId ?: "")
    }

    fun bind(item: ChatEvents.TextChunkItem) {
        currentItem = item
        MarkdownLinkHandler.reportLinks(item.text, sessionIdProvider().orEmpty(), item.questionId, seenLinks)
        // feedId and nodeKey both take the chunk's nodeKey, and isGenerating true maps to Running
        // while false maps to Completed.
        val assistantItem = ChatV2AssistantTextItem(
            feedId = item.nodeKey,
            nodeKey = item.nodeKey,
            cardType = item.cardType,
            markdown = item.text,
            lifecycle = if (item.isGenerating) CardLifecycle.Running else CardLifecycle.Completed
        )
        markdownRenderer.bind(binding.root, assistantItem)
        binding.root.attachLongPressActions(
            actionProvider = ::currentAnswerForLongPress,
            onAnswerLongPress = onAnswerLongPress,
        )
    }
}
