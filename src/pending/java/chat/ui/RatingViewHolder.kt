package chat.ui

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.res.ArtifactStrings
import app.res.DrawableIds
import app.res.LayoutIds
import app.ui.binding8.ActionBarBinding
import com.altavik.feature.project_detail.chatv2.ChatEvents

internal class RatingViewHolder(
    private val binding: ActionBarBinding,
    private val onRatingSelected: (ChatEvents.AttachmentEvent, Int) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    private var currentItem: ChatEvents.AttachmentEvent? = null

    init {
        // The prompt text is set once here; bind never changes it.
        binding.labelText.setText(promptRes)
        // buildStars returns early once the container already holds TOTAL_STARS children, so stars
        // are created once per holder.
        buildStars()
    }

    fun bind(item: ChatEvents.AttachmentEvent) {
        currentItem = item
        // Every bind resets the highlight to zero stars, so no selection carries over between
        // items.
        highlightStars(0)
    }

    private fun buildStars() {
        if (binding.projectDetailAppRatingPromptStars.childCount == TOTAL_STARS) return
        binding.projectDetailAppRatingPromptStars.removeAllViews()
        repeat(TOTAL_STARS) { index ->
            val imageView = ImageView(binding.root.context).apply {
                setImageResource(DrawableIds.l0)
                scaleType = ImageView.ScaleType.CENTER
                setOnClickListener {
                    onStarClick(index)
                }
            }
            val layoutParams = LinearLayout.LayoutParams(
                binding.root.resources.getDimensionPixelSize(LayoutIds.F),
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                // The margin goes only between stars, not before the first one.
                if (index > 0) {
                    marginStart = binding.root.resources.getDimensionPixelSize(LayoutIds.E)
                }
            }
            imageView.layoutParams = layoutParams
            binding.projectDetailAppRatingPromptStars.addView(imageView)
        }
    }

    private fun highlightStars(selectedCount: Int) {
        // Children that are not ImageViews are skipped.
        binding.projectDetailAppRatingPromptStars.children.forEachIndexed { index, view ->
            (view as? ImageView)?.setImageResource(
                if (index < selectedCount) DrawableIds.m0 else DrawableIds.l0
            )
        }
    }

    private fun onStarClick(index: Int) {
        // The zero-based index maps to a rating of 1 to 5; for example, the third star reports 3.
        // Before the first bind, a click does nothing.
        currentItem?.let { onRatingSelected(it, index + 1) }
    }

    private companion object {
        const val TOTAL_STARS = 5
        val promptRes = ArtifactStrings.a
    }
}
