/*
 * Connects the profile binding's clickable views to ProjectDetailView callbacks and renders a
 * ProjectDetailShellTopBarState onto the same views. bindClicks only sets listeners, and each
 * bindState call rewrites every bound field from the given state.
 */
package app.projectdetail

import android.view.View
import app.res.ArtifactStrings
import app.ui.binding8.ProfileBinding

/**
 * 项目详情顶部栏视图
 */
class ProjectDetailHeader(
    private val binding: ProfileBinding
) {
    companion object {
    }

    fun bindClicks(host: ProjectDetailView) {
        binding.avatar.setOnClickListener { host.onShow() }
        binding.nameLayout.setOnClickListener { host.onNext() }
        binding.detailsLayout.setOnClickListener { host.onTop() }
        binding.imageFrame.setOnClickListener { host.onExpand() }
        binding.badge.setOnClickListener { host.onMoreClick(binding.badge) }
    }

    fun getMyWorksView(): View = binding.imageFrame

    fun bindState(state: ProjectDetailShellTopBarState) {
        // A blank title, such as "" or "  ", falls back to the defaultModelTitle string resource.
        binding.nameText.text = state.modelTitle.ifBlank {
            binding.root.context.getString(ArtifactStrings.defaultModelTitle)
        }
        binding.subtitleText.text = state.projectTitle
        // Disabling the model entry also blocks its clicks and dims it to half opacity.
        binding.nameLayout.isEnabled = state.modelEntryEnabled
        binding.nameLayout.isClickable = state.modelEntryEnabled
        binding.nameLayout.alpha = if (state.modelEntryEnabled) 1f else 0.5f
        // Hidden parts use GONE, so they take no layout space.
        binding.detailsLayout.visibility = if (state.showScoreBadge) View.VISIBLE else View.GONE
        binding.detailText.text = state.scoreText
        binding.imageFrame.visibility = if (state.showMyWorks) View.VISIBLE else View.GONE
        binding.divider.visibility = if (state.hasNewWorks) View.VISIBLE else View.GONE
        binding.badge.visibility = if (state.showMore) View.VISIBLE else View.GONE
    }

}
