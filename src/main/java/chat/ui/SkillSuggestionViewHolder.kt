/*
 * Binds a skill suggestion card with dismiss and create or update actions. The two click listeners
 * are set once in init and read currentItem when tapped, so they act on the last bound event. bind
 * calls onSkillSuggestionShown before filling the texts, and it bolds the first place the skill
 * name appears in the title and in the description.
 */
package chat.ui

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import resources.R
import app.projectdetail.feed.ProjectDetailFeedCallbacks
import app.ui.binding8.ConstraintCardBinding
import com.altavik.feature.project_detail.chatv2.ChatEvents

internal class SkillSuggestionViewHolder(
    private val binding: ConstraintCardBinding,
    private val callbacks: ProjectDetailFeedCallbacks
) : RecyclerView.ViewHolder(binding.root) {
    private var currentItem: ChatEvents.SkillArtifactEvent? = null

    init {
        binding.subtitleText.setOnClickListener {
            currentItem?.let { callbacks.onSkillSuggestionDismiss(it) }
        }
        binding.statusText.setOnClickListener {
            currentItem?.let { callbacks.onSkillSuggestionCreate(it) }
        }
    }

    fun bind(item: ChatEvents.SkillArtifactEvent) {
        currentItem = item
        callbacks.onSkillSuggestionShown(item)
        // The title and the description both go through highlightMatch with the same skill name.
        binding.actionText.text = highlightMatch(item.title, item.skillName)
        binding.titleText.text = highlightMatch(item.description, item.skillName)
        // The description text is set even when blank; blankness only hides the view.
        binding.titleText.isVisible = !item.description.isBlank()
        binding.dateText.text = binding.root.context.getString(R.string.skill_suggestion_label)
        binding.subtitleText.text = binding.root.context.getString(R.string.skill_suggestion_dismiss)
        // isUpdate picks the update label over the create label, but a tap on statusText still
        // calls onSkillSuggestionCreate in both cases.
        binding.statusText.text = binding.root.context.getString(
            if (item.isUpdate) R.string.skill_suggestion_update else R.string.skill_suggestion_create
        )
    }

    // Bolds the first case-sensitive occurrence of the query inside the text.
    private fun highlightMatch(text: String, query: String): CharSequence {
        if (text.isBlank() || query.isBlank()) return text
        // For example, text "Use Foo daily" with query "Foo" gives start 4 and bolds the range 4
        // to 7, while query "foo" finds no match and the plain text comes back.
        val start = text.indexOf(query, ignoreCase = false)
        if (start < 0) return text
        val spannable = SpannableString(text)
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            start,
            start + query.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }
}
