/*
 * Shows each suggested prompt of a skill as a card whose Try button passes that prompt string to
 * onTry. updateSkill replaces the skill and prompt list and rebinds every row, and each bind
 * builds the card text through SybeVelFactory. One icon is cached as shared adapter state and
 * reused across rows. It is dropped when the skill name changes, so the next bind supplies a fresh
 * one.
 */
package app.official.detail

import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.res2.StringIds
import app.res2.ViewIds
import app.ui.binding11.LinearItemBinding
import com.cybetor.core.models.skill.SkillDetail
import sybevel.SybeVelFactory

/**
 * 推荐问题列表适配器。
 *
 * 每项展示为一条卡片，带 Try 按钮。点击 Try 时回调对应的问题。
 */
class SybeVelAdapter(
    private val onTry: (String) -> Unit
) : RecyclerView.Adapter<SybeVelAdapter.PromptViewHolder>() {

    private var skill: SkillDetail = SkillDetail()
    private var prompts: List<String> = emptyList()
    private var skillName: String? = null
    /**
     * Icon kept from the first bind after a reset; null means the next bound row provides it.
     */
    private var icon: BitmapDrawable? = null

    fun updateSkill(skill: SkillDetail, prompts: List<String>) {
        // Compares names rather than whole objects, so an update that keeps the same skill name
        // also keeps the cached icon.
        if (skill.name != skillName) {
            skillName = skill.name
            icon = null
        }
        this.skill = skill
        this.prompts = prompts
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = prompts.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromptViewHolder {
        val binding = LinearItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        // 卡片之间的底部间距
        (binding.root.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            bottomMargin = parent.resources.getDimensionPixelSize(StringIds.promptItemSpacing)
            binding.root.layoutParams = this
        }
        return PromptViewHolder(binding, onTry)
    }

    override fun onBindViewHolder(holder: PromptViewHolder, position: Int) {
        // Passes the cached icon, or null, and gets back the card text plus a drawable.
        val (prompt, newIcon) = holder.createPrompt(skill, prompts[position], icon)
        // Only the first drawable after a reset is kept; the drawables returned for later rows are
        // ignored.
        if (icon == null) icon = newIcon
        holder.bindContent(prompt) { onTry(prompts[position]) }
    }

    class PromptViewHolder(
        private val binding: LinearItemBinding,
        private val onTry: (String) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        fun createPrompt(skill: SkillDetail, content: String, icon: BitmapDrawable?): Pair<CharSequence, BitmapDrawable> {
            return SybeVelFactory.buildPrompt(
                context = binding.root.context,
                skillName = skill.name,
                prompt = content,
                drawable = icon
            )
        }

        fun bindContent(content: CharSequence, onTryClick: () -> Unit) {
            binding.label.text = content
            // The lookup is null-safe, so a layout without the button gets no listener.
            binding.root.findViewById<View>(ViewIds.tryButton)?.setOnClickListener { onTryClick() }
        }
    }

}
