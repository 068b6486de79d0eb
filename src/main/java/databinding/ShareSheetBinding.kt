/*
 * Binds the core share sheet layout. It asks the root FrameLayout for nine required children with
 * View.requireViewById and keeps them as read-only properties. inflate defers to bind, which
 * builds the object in one constructor call whose argument order must match the property order.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.fenvetra.tiangong.R

/** Binding of layout/core_share_sheet: the session share sheet's targets, visibility row and playback switch. */
class ShareSheetBinding private constructor(
    private val rootView: FrameLayout,
    val shareContent: LinearLayout,
    val targetsContainer: LinearLayout,
    val privacyRow: LinearLayout,
    val statusText: TextView,
    val switchButton: LinearLayout,
    val switchRow: FrameLayout,
    val switchThumb: View,
    val shareLoading: View,
    val shareSaving: View,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ShareSheetBinding {
            val root = inflater.inflate(R.layout.core_share_sheet, parent, false)
            // With a null parent, an attach request is skipped silently instead of throwing.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Arguments evaluate left to right, so a non-FrameLayout root fails the cast first, and
         * then the first missing id throws IllegalArgumentException. View.requireViewById needs
         * API level 28.
         */
        @JvmStatic
        fun bind(view: View): ShareSheetBinding = ShareSheetBinding(
            view as FrameLayout,
            view.requireViewById<LinearLayout>(R.id.share_sheet_content),
            view.requireViewById<LinearLayout>(R.id.share_sheet_targets),
            view.requireViewById<LinearLayout>(R.id.share_sheet_privacy_row),
            view.requireViewById<TextView>(R.id.share_sheet_status_text),
            view.requireViewById<LinearLayout>(R.id.share_sheet_switch_button),
            view.requireViewById<FrameLayout>(R.id.share_sheet_switch_row),
            view.requireViewById<View>(R.id.share_sheet_switch_thumb),
            view.requireViewById<View>(R.id.share_sheet_loading),
            view.requireViewById<View>(R.id.share_sheet_saving),
        )
    }
}
