/*
 * Binds one share target item view and exposes its ImageView icon and TextView label. inflate
 * builds a detached view, optionally adds it to parent, then delegates to bind.
 */
package sharebinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.fenvetra.tiangong.R

/** Binding of layout/core_share_target_item: one share target's icon and label. */
class ShareTargetItemBinding private constructor(
    private val rootView: LinearLayout,
    val icon: ImageView,
    val label: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ShareTargetItemBinding {
            val root = inflater.inflate(R.layout.core_share_target_item, parent, false)
            // With a null parent nothing is added, even when attachToParent is true, and the
            // returned root stays detached.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): ShareTargetItemBinding = ShareTargetItemBinding(
            view as LinearLayout,
            view.requireViewById<ImageView>(R.id.share_target_icon),
            view.requireViewById<TextView>(R.id.share_target_label),
        )
    }
}
