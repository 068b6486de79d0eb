/*
 * Shows a fixed five-star rating prompt. The prompt text and star views are created once in init,
 * and bind only records the event and resets every star to unselected, so a recycled holder never
 * shows another event's selection. A star tap fills that star and each one before it, then reports
 * the event with a rating that starts at 1.
 */
package chat.ui

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import resources.R
import app.ui.binding8.ActionBarBinding
import com.altavik.feature.project_detail.chatv2.ChatEvents

internal class RatingViewHolder(
    private val binding: ActionBarBinding,
    private val onRatingSelected: (ChatEvents.RatingPromptEvent, Int) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    private var currentItem: ChatEvents.RatingPromptEvent? = null

    init {
        binding.labelText.setText(promptRes)
        buildStars()
    }

    fun bind(item: ChatEvents.RatingPromptEvent) {
        currentItem = item
        highlightStars(0)
    }

    private fun buildStars() {
        // Skips the rebuild when rightLayout already holds exactly five children.
        if (binding.rightLayout.childCount == TOTAL_STARS) return
        binding.rightLayout.removeAllViews()
        repeat(TOTAL_STARS) { index ->
            val imageView = ImageView(binding.root.context).apply {
                setImageResource(R.drawable.ic_home_skill_star_unselect)
                scaleType = ImageView.ScaleType.CENTER
                setOnClickListener {
                    onStarClick(index)
                }
            }
            val layoutParams = LinearLayout.LayoutParams(
                binding.root.resources.getDimensionPixelSize(R.dimen.project_detail_rating_star_size),
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                // Only the stars after the first get a start margin, so the spacing falls between
                // stars and not before the first one.
                if (index > 0) {
                    marginStart = binding.root.resources.getDimensionPixelSize(R.dimen.project_detail_rating_star_spacing)
                }
            }
            imageView.layoutParams = layoutParams
            binding.rightLayout.addView(imageView)
        }
    }

    private fun highlightStars(selectedCount: Int) {
        // Stars whose index is below selectedCount get the selected image; with 3, indices 0 to 2
        // are filled and 3 and 4 are not. Children that are not ImageViews are skipped.
        binding.rightLayout.children.forEachIndexed { index, view ->
            (view as? ImageView)?.setImageResource(
                if (index < selectedCount) R.drawable.ic_home_skill_star_select else R.drawable.ic_home_skill_star_unselect
            )
        }
    }

    private fun onStarClick(index: Int) {
        // A tap before the first bind does nothing; tapping index 2 fills three stars and reports
        // a rating of 3.
        currentItem?.let {
            highlightStars(index + 1)
            onRatingSelected(it, index + 1)
        }
    }

    private companion object {
        const val TOTAL_STARS = 5
        val promptRes = R.string.project_detail_rating_prompt
    }
}
