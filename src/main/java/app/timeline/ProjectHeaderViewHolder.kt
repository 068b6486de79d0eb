/*
 * Binds a RecyclerView header row from either a SkillInfo or a project header event. For
 * SkillInfo, bindTagAndModel uses priority to show a text tag, a model chip, or neither. A chip
 * loads a light or dark icon according to night mode, and the model name is indented only while an
 * icon shows. Recycled holders are reset by setting every affected view's visibility and text
 * explicitly.
 */
package app.timeline

import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.imageload.loadModelIcon
import app.imageload.loadCircleImage
import app.ui.binding8.MediaItemBinding
import com.cybetor.core.models.skill.LlmModel
import resources.R
import com.altavik.feature.project_detail.chatv2.ChatEvents

class ProjectHeaderViewHolder(val binding: MediaItemBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: SkillInfo) {
        binding.nameText.text = item.title
        loadAvatar(item.subtitle)
        bindTagAndModel(item)
    }

    /** The project's own header in its feed: owner name and project icon, with no tag or model chip. */
    fun bind(item: ChatEvents.ProjectHeaderItem) {
        binding.nameText.text = item.projectOwnerName
        loadAvatar(item.projectIcon)
        // Set explicitly because a recycled holder may still show the details row from an earlier
        // SkillInfo bind.
        binding.detailsLayout.visibility = View.GONE
    }

    fun loadAvatar(url: String?) {
        binding.icon.loadCircleImage(url, R.drawable.emblemother)
    }

    fun bindTagAndModel(item: SkillInfo) {
        // A model counts only when priority is 2 and its name is non-blank; any other priority
        // ignores item.model.
        val model = item.model?.takeIf { item.priority == 2 && it.modelName.isNotBlank() }
        // Priority 0 or 1 shows a non-blank description, and any other priority shows iconUrl as
        // text. Priority 2 shows the default tag only when no model qualifies, so a named model
        // replaces the tag. Example: priority 2 with a blank modelName gives the default tag and
        // no chip.
        val tagText = when (item.priority) {
            0,
            1 -> item.description?.takeIf { it.isNotBlank() }
            2 -> if (model == null) binding.root.context.getString(R.string.default_model_tag) else null
            else -> item.iconUrl
        }

        binding.detailsLayout.visibility = if (!tagText.isNullOrBlank() || model != null) {
            View.VISIBLE
        } else {
            View.GONE
        }

        binding.sizeText.visibility = if (tagText.isNullOrBlank()) View.GONE else View.VISIBLE
        binding.sizeText.text = tagText.orEmpty()

        binding.statusFrame.visibility = if (model != null) View.VISIBLE else View.GONE
        // Clearing the name and icon here keeps a recycled chip from showing the previous model.
        if (model == null) {
            binding.dateText.text = ""
            hideModelIcon()
            return
        }

        binding.dateText.text = model.modelName

        loadModelIcon(model)
    }

    fun loadModelIcon(model: LlmModel) {
        val context = binding.root.context
        val url = pickModelIcon(model, context)
        if (!url.isNullOrBlank()) {
            binding.previewImage.visibility = View.VISIBLE
            setModelNameMargin(true)
            // hideModelIcon is passed as a function reference that the loader can call to hide the
            // icon and drop the name margin.
            binding.previewImage.loadModelIcon(
                model.modelKey,
                model.modelName,
                url,
                null,
                R.drawable.model_icon_placeholder,
                ContextCompat.getColor(context, R.color.default_model_icon_color),
                false,
                ::hideModelIcon
            )
        } else {
            hideModelIcon()
        }
    }

    fun hideModelIcon() {
        binding.previewImage.setImageDrawable(null)
        binding.previewImage.visibility = View.GONE
        setModelNameMargin(false)
    }

    fun pickModelIcon(model: LlmModel, context: Context): String? {
        val isDarkMode = context.resources.configuration.uiMode and
            Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        
        // Each mode prefers its own variant and falls back to the other; blank strings count as
        // absent, so the result is null only when both are missing.
        return if (isDarkMode) {
            model.modelDarkIcon?.takeIf { it.isNotBlank() } ?: model.modelIcon?.takeIf { it.isNotBlank() }
        } else {
            model.modelIcon?.takeIf { it.isNotBlank() } ?: model.modelDarkIcon?.takeIf { it.isNotBlank() }
        }
    }

    fun setModelNameMargin(hasIcon: Boolean) {
        val layoutParams = binding.dateText.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        val targetStart = if (hasIcon) {
            binding.root.resources.getDimensionPixelSize(R.dimen.model_name_margin_start)
        } else {
            0
        }
        // Layout params are reassigned only on a real change, since assigning them requests a new
        // layout.
        if (layoutParams.marginStart != targetStart) {
            layoutParams.marginStart = targetStart
            binding.dateText.layoutParams = layoutParams
        }
    }
}
