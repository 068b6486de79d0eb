package message.list

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.altavik.feature.message.R
import ui.listitem.MessageItemBinding

/**
 * The paged message list. A row shows the message's title, body and age, an unread dot, and an
 * action button for messages that open a link or download a file. Tapping a row or its button
 * calls [onDraftClick]; a row shown unread calls [onMessageVisible] once per bind.
 */
class MessageListAdapter(
    private val isItemRead: (MessageListItem) -> Boolean,
    private val onDraftClick: (MessageListItem) -> Unit,
    private val onMessageVisible: (MessageListItem) -> Unit,
    private val onMessageVisibleAndRead: (MessageListItem) -> Unit,
    private val currentTimeMillis: () -> Long,
) : PagingDataAdapter<MessageListItem, MessageListAdapter.MessageViewHolder>(DIFF) {

    /** Ids marked read after their page loaded; null marks every loaded row. */
    private val readIds = mutableSetOf<String>()

    fun markItemsRead(ids: List<String>?) {
        readIds.addAll(ids ?: snapshot().items.map { it.id })
        notifyItemRangeChanged(0, itemCount)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder =
        MessageViewHolder(MessageItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        val item = getItem(position) ?: return
        val read = readIds.contains(item.id) || isItemRead(item)
        holder.bind(item, read)
        if (read) onMessageVisibleAndRead(item) else onMessageVisible(item)
    }

    inner class MessageViewHolder(private val binding: MessageItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: MessageListItem, read: Boolean) {
            val content = item.message.parsedContent
            val title = binding.nameView.findViewById<TextView>(R.id.message_title)
            title?.text = content.messageTitle.orEmpty()
            binding.priceView.setContent(content.messageDesc.orEmpty())
            binding.statusView.text = formatTime(item.message.messageTime)
            binding.badgeView.visibility = if (read) View.INVISIBLE else View.VISIBLE
            val context = binding.root.context
            val actionText = when {
                item.isDownloaded() -> context.getString(R.string.message_action_download)
                !content.appRedirectUrl.isNullOrBlank() -> context.getString(R.string.message_action_view)
                else -> null
            }
            binding.actionButton.visibility = if (actionText == null) View.GONE else View.VISIBLE
            binding.actionButton.text = actionText
            binding.actionButton.setOnClickListener { onDraftClick(item) }
            binding.root.setOnClickListener { onDraftClick(item) }
        }

        /** Message times are epoch seconds or milliseconds; shown relative to now. */
        private fun formatTime(time: Long): String {
            if (time <= 0L) return ""
            val millis = if (time < 100_000_000_000L) time * 1000 else time
            return DateUtils.getRelativeTimeSpanString(millis, currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString()
        }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<MessageListItem>() {
            override fun areItemsTheSame(oldItem: MessageListItem, newItem: MessageListItem) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: MessageListItem, newItem: MessageListItem) = oldItem == newItem
        }
    }
}
