package app.analytics4

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.projectdetail.ProjectDetailBottomAccessoryViews
import app.ui.binding8.ChatScreenBinding
import app.ui.binding8.ProfileBinding
import com.altavik.shared.input.AltavikInputView

/**
 * Maps binding views onto the accessory contract; property names differ from view ids, e.g.
 * titleView is the disclaimer text.
 */
internal class ProjectDetailViewHolder(private val binding: ChatScreenBinding) :
    ProjectDetailBottomAccessoryViews {
    override val root: View = binding.root
    override val containerView: View = binding.projectDetailTopBar
    /**
     * Bound to the same top bar view exposed as containerView.
     */
    override val bindings: ProfileBinding = ProfileBinding.bind(binding.projectDetailTopBar)
    override val inputView: AltavikInputView = binding.projectDetailInputBar
    override val actionRow: LinearLayout = binding.projectDetailBottomAccessory
    override val titleView: TextView = binding.projectDetailAiGeneratedDisclaimer
    override val dividerView: View = binding.projectDetailBottomSafeSpacer
}
