/*
 * Shows a list of SkillDetail rows in a RecyclerView and sends row taps back to a
 * SkillActionListener. The adapter inflates one InfoRowsBinding per view holder and hands each
 * holder the listener plus a function that looks up the holder's current position. Each holder
 * keeps the last skill it was bound to, and its four click handlers pass that skill and the
 * looked-up position to the matching callback. DiffUtil matches rows by skillId and redraws a row
 * when its SkillDetail is no longer equal.
 */
package com.altavik.feature.skill.ui.marketplace

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding11.InfoRowsBinding
import com.cybetor.core.models.skill.SkillDetail
import app.res2.TextIds

class SkillAdapter(
    private val callbacks: SkillActionListener
) : ListAdapter<SkillDetail, SkillAdapter.SkillViewHolder>(DIFF_CALLBACK)
{
    interface SkillActionListener {
        fun onItemClick(position: Int, skill: SkillDetail)
        fun onRemoveClick(position: Int, skill: SkillDetail)
        fun onAddClick(position: Int, skill: SkillDetail)
        fun onDetailsClick(position: Int, skill: SkillDetail)
    }

    /**
     * resolvePosition is called on every tap instead of keeping the position from bind time,
     * because list updates can move a holder to a new position without binding it again.
     */
    class SkillViewHolder(
        private val binding: InfoRowsBinding,
        private val callbacks: SkillActionListener,
        private val resolvePosition: (SkillViewHolder) -> Int
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener {
                val position = resolvePosition(this)
                // NO_POSITION is returned while the holder is being removed or the list is
                // mid-update, so the tap is ignored then.
                if (position != RecyclerView.NO_POSITION) {
                    skill?.let { callbacks.onItemClick(position, it) }
                }
            }
            binding.column.setOnClickListener {
                val position = resolvePosition(this)
                if (position != RecyclerView.NO_POSITION) {
                    skill?.let { callbacks.onAddClick(position, it) }
                }
            }
            binding.column2.setOnClickListener {
                val position = resolvePosition(this)
                if (position != RecyclerView.NO_POSITION) {
                    skill?.let { callbacks.onDetailsClick(position, it) }
                }
            }
            binding.infoRow.setOnClickListener {
                val position = resolvePosition(this)
                if (position != RecyclerView.NO_POSITION) {
                    skill?.let { callbacks.onRemoveClick(position, it) }
                }
            }
        }

        /**
         * This is declared after the init block, so its null initializer runs after the listeners
         * are set, which is fine because they only read it at click time. It stays null until the
         * first bind, so a tap before that does nothing.
         */
        private var skill: SkillDetail? = null

        fun bind(skill: SkillDetail) {
            this.skill = skill
            binding.descriptionText.text = skill.name
            binding.chevron.isVisible = skill.isOfficial
            binding.subtitleText.text = skill.description
            binding.subtitleText.isVisible = skill.description.isNotBlank()
            val context = binding.root.context
            // Both this text and the visibility below check isNotEmpty, so a name made only of
            // spaces is still shown, while subtitleText above uses isNotBlank.
            binding.titleText.text = if (skill.authorName.isNotEmpty()) {
                context.getString(TextIds.authorFormat, skill.authorName)
            } else {
                ""
            }
            binding.titleText.isVisible = skill.authorName.isNotEmpty()

            // column and column2 show only when the skill is not added, and infoRow only when it
            // is, so each row offers either the add and details actions or the remove action.
            binding.column.isVisible = !skill.isAdded
            binding.column2.isVisible = !skill.isAdded
            binding.infoRow.isVisible = skill.isAdded
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SkillViewHolder {
        val binding = InfoRowsBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        // bindingAdapterPosition gives the holder's position within this adapter.
        return SkillViewHolder(binding, callbacks) { holder ->
            holder.bindingAdapterPosition
        }
    }

    override fun onBindViewHolder(holder: SkillViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<SkillDetail>() {
            override fun areItemsTheSame(oldItem: SkillDetail, newItem: SkillDetail): Boolean {
                // Matching on skillId lets a changed skill animate as an update of the same row
                // rather than a removal followed by an insertion.
                return oldItem.skillId == newItem.skillId
            }

            override fun areContentsTheSame(oldItem: SkillDetail, newItem: SkillDetail): Boolean {
                // This uses SkillDetail's equals, so any field that equals compares, such as
                // isAdded, will cause the row to be bound again.
                return oldItem == newItem
            }
        }
    }
}
