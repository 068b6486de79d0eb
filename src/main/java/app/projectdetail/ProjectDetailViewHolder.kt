/*
 * Resolves the views of one inflated ProjectDetailChatBinding at construction and exposes them
 * through the ProjectDetailBottomAccessoryViews getters. The mapping is by position, not name: the
 * container is the top bar, the action row is the bottom accessory, the title is the disclaimer
 * and the divider is the safe spacer.
 */
package app.projectdetail

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.binding8.ProfileBinding
import app.ui.binding8.ProjectDetailChatBinding
import com.altavik.shared.input.AltavikInputView

internal class ProjectDetailViewHolder(
    val binding: ProjectDetailChatBinding,
) : ProjectDetailBottomAccessoryViews {
    override fun getRoot(): View = binding.root
    val topBar: View = binding.projectDetailTopBar
    /**
     * bind wraps the already inflated top bar, so it shares that view tree instead of inflating
     * another.
     */
    val topBarBinding: ProfileBinding = ProfileBinding.bind(binding.projectDetailTopBar)
    val inputBar: AltavikInputView = binding.projectDetailInputBar
    val bottomAccessory: LinearLayout = binding.projectDetailBottomAccessory
    val aiDisclaimer: TextView = binding.projectDetailAiGeneratedDisclaimer
    val bottomSafeSpacer: View = binding.projectDetailBottomSafeSpacer

    override fun getContainerView(): View = topBar
    override fun getBindings(): ProfileBinding = topBarBinding
    override fun getActionRow(): LinearLayout = bottomAccessory
    override fun getTitleView(): TextView = aiDisclaimer
    override fun getInputView(): AltavikInputView = inputBar
    override fun getDividerView(): View = bottomSafeSpacer
}
