/*
 * Inflates or wraps the artifact share layout and exposes its root LinearLayout and two child
 * rows. bind looks up both rows by id, and inflate always goes through bind, so both paths check
 * the same ids.
 */
package sharebinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.fenvetra.tiangong.R

/** Binding of layout/core_artifact_share: the row of share targets and the link settings card. */
class ArtifactShareBinding private constructor(
    private val rootView: LinearLayout,
    val targetContainer: LinearLayout,
    val linkShareConfigCard: LinearLayout,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ArtifactShareBinding {
            // Inflating with attachToParent false still lets the parent supply layout params.
            // Attaching happens separately below, and a null parent simply skips it.
            val root = inflater.inflate(R.layout.core_artifact_share, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): ArtifactShareBinding = ArtifactShareBinding(
            view as LinearLayout,
            view.requireViewById<LinearLayout>(R.id.artifact_share_targets),
            view.requireViewById<LinearLayout>(R.id.artifact_share_link_card),
        )
    }
}
