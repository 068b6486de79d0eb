/*
 * Wraps a link share card view so its title and subtitle TextViews are reached through fields.
 * inflate creates the card and hands it to bind, which does every lookup.
 */
package sharebinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.fenvetra.tiangong.R

/** Binding of layout/core_link_share_card: a link setting's title and its current value. */
class LinkShareCardBinding private constructor(
    private val rootView: LinearLayout,
    val title: TextView,
    val subtitle: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LinkShareCardBinding {
            val root = inflater.inflate(R.layout.core_link_share_card, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * This throws if the root is not a LinearLayout or if either id is missing, so a layout
         * mismatch fails here at bind time.
         */
        @JvmStatic
        fun bind(view: View): LinkShareCardBinding = LinkShareCardBinding(
            view as LinearLayout,
            view.requireViewById<TextView>(R.id.link_share_card_title),
            view.requireViewById<TextView>(R.id.link_share_card_subtitle),
        )
    }
}
