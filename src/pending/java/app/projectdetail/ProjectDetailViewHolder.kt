package app.projectdetail

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.binding8.ProfileBinding
import app.ui.binding8.ProjectDetailChatBinding
import com.altavik.shared.input.AltavikInputView

/**
 * Each view is looked up once at construction, and the interface overrides below return these same
 * instances, so both access paths reach one view.
 */
internal class ProjectDetailViewHolder(
    val binding: ProjectDetailChatBinding,
) : ProjectDetailBottomAccessoryViews {
    override val root: View = binding.root
    val topBar: View = binding.projectDetailTopBar
    /**
     * ProfileBinding is bound onto the top bar view inside this layout rather than inflated
     * separately.
     */
    val topBarBinding: ProfileBinding = ProfileBinding.bind(binding.projectDetailTopBar)
    val inputBar: AltavikInputView = binding.projectDetailInputBar
    val bottomAccessory: LinearLayout = binding.projectDetailBottomAccessory
    val aiDisclaimer: TextView = binding.projectDetailAiGeneratedDisclaimer
    val bottomSafeSpacer: View = binding.projectDetailBottomSafeSpacer

    override val containerView: View
        get() = topBar
    override val bindings: ProfileBinding
        get() = topBarBinding
    override val actionRow: LinearLayout
        get() = bottomAccessory
    override val titleView: TextView
        get() = aiDisclaimer
    override val inputView: AltavikInputView
        get() = inputBar
    override val dividerView: View
        get() = bottomSafeSpacer
}
