/*
 * Shows schedule templates as RecyclerView rows, each a code-built FrameLayout whose card is
 * rebuilt on every bind. Taps on a row reach the constructor callback with that row's template.
 */
package app.channel

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.altavik.feature.scheduled_tasks.data.ScheduleRecTemplateItem

class TemplateAdapter(
    private val onTemplateTap: (ScheduleRecTemplateItem) -> Unit
) : RecyclerView.Adapter<TemplateAdapter.TemplateViewHolder>() {

    /**
     * Empty until setTemplates runs, so no rows show at first.
     */
    private var templates: List<ScheduleRecTemplateItem> = emptyList()

    fun setTemplates(templates: List<ScheduleRecTemplateItem>) {
        this.templates = templates
        // The list is swapped whole with no diff, so every row is redrawn.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = templates.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder {
        val container = FrameLayout(parent.context).apply {
            // Set in code because nothing inflates this container; full width, height from its
            // card.
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return TemplateViewHolder(container)
    }

    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
        val item = templates[position]
        // Captures the item, not the position, so a tap reports the template bound here.
        holder.bind(item) { dispatchTap(item) }
    }

    private fun dispatchTap(item: ScheduleRecTemplateItem) {
        onTemplateTap(item)
    }

    class TemplateViewHolder(private val container: FrameLayout) :
        RecyclerView.ViewHolder(container) {
        // Replaces the container's content with a freshly built card for the template
        fun bind(template: ScheduleRecTemplateItem, onClick: () -> Unit) {
            // Holders are recycled, so the old card is cleared first or cards would stack.
            container.removeAllViews()
            val card = TemplateCardViews.createTemplateCard(container.context, template, true, onClick)
            container.addView(card)
        }
    }
}
