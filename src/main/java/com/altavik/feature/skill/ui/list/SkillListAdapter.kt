/*
 * Renders SkillDetail rows in a RecyclerView through ListAdapter, which diffs submitted lists on a
 * background thread using DIFF_CALLBACK. Each view holder installs its listeners once in init.
 * When a listener fires, it looks up the holder's current adapter position and the skill it last
 * bound, then forwards both to the shared ItemCallbacks. Events are dropped while the holder has
 * no position or no skill yet. bind must run before any event can reach a callback, because it
 * stores the skill the listeners read.
 */
package com.altavik.feature.skill.ui.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.cybetor.core.models.skill.SkillDetail
import app.ui.binding11.SkillItemBinding
import resources.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class SkillListAdapter(
    private val callbacks: ItemCallbacks,
) : ListAdapter<SkillDetail, SkillListAdapter.SkillViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SkillViewHolder {
        val binding = SkillItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Passes a function reference instead of a captured position, because recycled holders
        // change position and it must be read at event time.
        return SkillViewHolder(binding, callbacks, SkillViewHolder::getHolderPosition)
    }

    override fun onBindViewHolder(holder: SkillViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    internal class SkillViewHolder(
        private val binding: SkillItemBinding,
        private val callbacks: ItemCallbacks,
        private val positionResolver: (SkillViewHolder) -> Int,
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Stays null until the first bind. Each listener returns without a callback while it is
         * null.
         */
        private var skill: SkillDetail? = null

        init {
            binding.root.setOnClickListener { view ->
                val position = positionResolver(this)
                // NO_POSITION occurs while the item is being removed or the layout is pending, so
                // clicks in that window are ignored.
                if (position != RecyclerView.NO_POSITION) {
                    skill?.let { callbacks.onItemClick(position, it) }
                }
            }

            binding.toggle.setOnCheckedChangeListener { isChecked ->
                val position = positionResolver(this)
                if (position == RecyclerView.NO_POSITION) return@setOnCheckedChangeListener
                val current = skill ?: return@setOnCheckedChangeListener
                // Ignore changes that already match the bound skill
                if (current.autoInvoke == isChecked) return@setOnCheckedChangeListener
                callbacks.onAutoInvokeChanged(position, current, isChecked)
            }

            binding.icon.setOnClickListener { view ->
                val position = positionResolver(this)
                if (position != RecyclerView.NO_POSITION) {
                    skill?.let { callbacks.onActionClick(view, position, it) }
                }
            }
        }

        fun bind(skill: SkillDetail) {
            this.skill = skill
            binding.subtitle.text = skill.name
            binding.arrow.visibility = if (skill.isOfficial) View.VISIBLE else View.GONE
            // Because skill is assigned above first, any listener call this triggers sees matching
            // values and exits at the guard in the toggle listener.
            binding.toggle.setChecked(skill.autoInvoke, false, false)
            binding.title.text = skill.description
            // A blank description such as "  " hides the title instead of leaving an empty row.
            binding.title.visibility = if (skill.description.isBlank()) View.GONE else View.VISIBLE

            val context = binding.root.context
            // Maps the source code to a label: 1 shows the unknown-source text, 2 or 3 shows the
            // installed text, and any other value hides the status view.
            when (skill.sourceType) {
                1 -> {
                    binding.status.text = context.getString(R.string.wp_input_skill_source_unknown)
                    binding.status.visibility = View.VISIBLE
                }

                2, 3 -> {
                    binding.status.text = context.getString(R.string.wp_input_skill_source_installed)
                    binding.status.visibility = View.VISIBLE
                }

                else -> binding.status.visibility = View.GONE
            }

            // updated is given in seconds
            binding.value.text = if (skill.updated > 0) {
                // Converts seconds to milliseconds, so 86400 becomes 86400000 before formatting.
                // Zero or negative values show an empty string.
                DATE_FORMAT.format(Date(skill.updated * 1000))
            } else {
                ""
            }

            // Default skills hide the action icon, so onActionClick cannot be triggered for them
            // while it stays hidden.
            binding.icon.visibility = if (skill.isDefault) View.GONE else View.VISIBLE
        }

        /**
         * Reads bindingAdapterPosition, which is this adapter's own index for the item even inside
         * a concatenated adapter.
         */
        fun getHolderPosition(): Int = bindingAdapterPosition
    }

    /**
     * Every position argument is the adapter position at the moment of the event, not at bind
     * time.
     */
    internal interface ItemCallbacks {
        fun onItemClick(position: Int, skill: SkillDetail)
        fun onAutoInvokeChanged(position: Int, skill: SkillDetail, isEnabled: Boolean)
        fun onActionClick(view: View, position: Int, skill: SkillDetail)
    }

    companion object {
        /**
         * Locale.getDefault() is read once, when the companion is initialized, and this formatter
         * is shared by all holders.
         */
        private val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<SkillDetail>() {
            override fun areItemsTheSame(oldItem: SkillDetail, newItem: SkillDetail): Boolean {
                // Identity is skillId only, so an edited skill with the same id is updated in
                // place rather than removed and reinserted.
                return oldItem.skillId == newItem.skillId
            }

            override fun areContentsTheSame(oldItem: SkillDetail, newItem: SkillDetail): Boolean {
                // Any change detected by equals triggers a rebind of that row.
                return oldItem == newItem
            }
        }
    }
}
