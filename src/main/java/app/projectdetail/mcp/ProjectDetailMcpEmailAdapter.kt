/*
 * Feeds email rows to a RecyclerView from a private list. setItems replaces that list and redraws
 * every row, while notifyMessageChanged redraws one row found by message id. Each holder gets the
 * filter and click callbacks at creation and reapplies them on every bind.
 */
package app.projectdetail.mcp

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import databinding.ProjectDetailMcpEmailItemBinding
import com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpEmail

class ProjectDetailMcpEmailAdapter(
    private val filter: (ProjectDetailMcpEmail) -> Boolean,
    private val onItemClick: (ProjectDetailMcpEmail) -> Unit
) : RecyclerView.Adapter<ProjectDetailMcpEmailAdapter.EmailViewHolder>() {
    /**
     * Owned by the adapter, so later changes to the list passed to setItems do not reach the rows.
     */
    private val items = mutableListOf<ProjectDetailMcpEmail>()

    fun setItems(value: List<ProjectDetailMcpEmail>) {
        this.items.clear()
        this.items.addAll(value)
        notifyDataSetChanged()
    }

    /**
     * Only the first row with a matching id is redrawn; an unknown id does nothing.
     */
    fun notifyMessageChanged(messageId: String) {
        val index = items.indexOfFirst { it.messageId == messageId }
        if (index >= 0) {
            notifyItemChanged(index)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmailViewHolder {
        val binding = ProjectDetailMcpEmailItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return EmailViewHolder(binding, filter, onItemClick)
    }

    override fun onBindViewHolder(holder: EmailViewHolder, position: Int) {
        holder.bind(items[position])
    }

    class EmailViewHolder(
        private val binding: ProjectDetailMcpEmailItemBinding,
        private val filter: (ProjectDetailMcpEmail) -> Boolean,
        private val onItemClick: (ProjectDetailMcpEmail) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: ProjectDetailMcpEmail) {
            // A true result means read, which hides the unread dot.
            val read = filter.invoke(item)
            binding.projectDetailMcpEmailUnreadDot.visibility = if (read) View.GONE else View.VISIBLE
            // Falls back to the recipient when the sender is blank.
            binding.projectDetailMcpEmailSender.text = item.sender.ifBlank { item.to }
            binding.projectDetailMcpEmailDate.text = item.date
            binding.projectDetailMcpEmailDate.visibility = if (item.date.isNotBlank()) View.VISIBLE else View.GONE
            binding.projectDetailMcpEmailSubject.text = item.subject
            binding.projectDetailMcpEmailSnippet.text = item.snippet.ifBlank { item.body }
            // Reads the text back from the view so the row hides only when both the snippet and
            // the body are blank.
            binding.projectDetailMcpEmailSnippet.visibility =
                if (binding.projectDetailMcpEmailSnippet.text.isNotBlank()) View.VISIBLE else View.GONE
            // Set again on every bind, so a reused holder reports its current item.
            binding.root.setOnClickListener {
                onItemClick.invoke(item)
            }
        }
    }
}
