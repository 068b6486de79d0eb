/*
 * Binds a soft-intercept row with optional tips and a call-to-action area, calls
 * onSoftInterceptShown on every bind, and forwards CTA taps with the item captured at bind time.
 */
package chat.ui

import androidx.recyclerview.widget.RecyclerView
import app.projectdetail.feed.ProjectDetailFeedCallbacks
import app.ui.binding8.DoubleLinearTextBinding
import com.altavik.feature.project_detail.chatv2.ChatEvents
import android.view.View

internal class SoftInterceptViewHolder(
    private val binding: DoubleLinearTextBinding,
    private val callbacks: ProjectDetailFeedCallbacks
) : RecyclerView.ViewHolder(binding.root) {
    fun bind(item: ChatEvents.SoftInterceptItem) {
        binding.subtitleText.visibility =
            if (item.tips.isBlank()) View.GONE else View.VISIBLE
        binding.subtitleText.text = item.tips
        // A blank ctaLabel hides the whole clickable contentLayout, so nothing can be tapped even
        // though the listener is still set.
        binding.contentLayout.visibility =
            if (item.ctaLabel.isBlank()) View.GONE else View.VISIBLE
        binding.titleText.text = item.ctaLabel
        binding.contentLayout.setOnClickListener {
            onInterceptCtaClick(item)
        }
        callbacks.onSoftInterceptShown(item)
    }

    private fun onInterceptCtaClick(item: ChatEvents.SoftInterceptItem) {
        callbacks.onSoftInterceptCta(item)
    }
}
