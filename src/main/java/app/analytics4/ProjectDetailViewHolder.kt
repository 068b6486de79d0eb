/*
 * Exposes views from the chat screen binding through the ProjectDetailBottomAccessoryViews
 * interface. The top bar is bound once as a ProfileBinding when the holder is built, and that same
 * instance is returned on each call. The title accessor returns the disclaimer text, and the
 * divider accessor returns the bottom safe spacer.
 */
package app.analytics4

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.projectdetail.ProjectDetailBottomAccessoryViews
import app.ui.binding8.ChatScreenBinding
import app.ui.binding8.ProfileBinding
import com.altavik.shared.input.AltavikInputView

internal class ProjectDetailViewHolder(private val binding: ChatScreenBinding) :
    ProjectDetailBottomAccessoryViews {
    override fun getRoot(): View = binding.root
    override fun getContainerView(): View = binding.projectDetailTopBar
    private val bindings: ProfileBinding = ProfileBinding.bind(binding.projectDetailTopBar)
    override fun getBindings(): ProfileBinding = bindings
    override fun getInputView(): AltavikInputView = binding.projectDetailInputBar
    override fun getActionRow(): LinearLayout = binding.projectDetailBottomAccessory
    override fun getTitleView(): TextView = binding.projectDetailAiGeneratedDisclaimer
    override fun getDividerView(): View = binding.projectDetailBottomSafeSpacer
}
