/*
 * Shows a confirmation dialog configured entirely by the `options` object, which a caller must
 * assign before the fragment is created; a fresh instance holds null there and dismisses itself in
 * `onCreate`. `onCreate` copies the cancelable flag, `onCreateView` fills the title, content and
 * two button labels and wires their clicks, and `onStart` sizes and dims the window once it
 * exists. The positive button runs `confirmAction`, while both the negative button and a cancel
 * (back press or outside touch) run `cancelAction`. `onDestroyView` clears `options`, so the
 * callbacks are not kept past the view's lifetime.
 */
package com.altavik.core.ui.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.DialogFragment
import app.common.ids.ResourceIds
import theme.ColorRes
import app.ui.dialog.ConfirmDialogBuilder
import ui.systembar.WindowLayoutHelper
import ui.IdRes
import ui.LayoutRes
import app.theme.StyleRes

/**
 * A confirmation dialog with a title, optional content text and two action buttons.
 */
open class SkyConfirmDialogFragment : DialogFragment() {

    /**
     * Read in `onCreate` and `onCreateView`, so it must be set before the fragment is shown;
     * changing it later does not refresh views that are already built.
     */
    open var options: ConfirmDialogBuilder? = null

    private var positiveClicked: Boolean = false
    private var negativeClicked: Boolean = false

    /**
     * Declared final so subclasses cannot replace the dialog theme.
     */
    final override fun getTheme(): Int = StyleRes.b

    /**
     * The dim amount is the alpha of the scrim color, applied through
     * [android.view.Window.setDimAmount].
     */
    fun getScrimAlpha(): Float {
        // The dim level comes from this color's alpha channel only; its RGB is ignored.
        val scr = ContextCompat.getColor(requireContext(), ColorRes.i)
        // Maps alpha 0–255 to 0–1, e.g. an alpha of 153 gives 153 / 255 = 0.6.
        return Color.alpha(scr) / 255f
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (options == null) {
            dismiss()
            return
        }
        // The `!!` cannot fail here because of the null check just above.
        this.isCancelable = options!!.cancelable
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // Let the window draw behind the system bars on Android 11+
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                this.setDecorFitsSystemWindows(false)
            }
            // Let the window extend into short-edge display cutouts on Android 9+
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                val layoutParams: WindowManager.LayoutParams = attributes
                WindowLayoutHelper.applyCutoutMode(layoutParams, android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES)
                // Assigning `attributes` back is what makes the window apply the changed cutout
                // mode.
                attributes = layoutParams
            }
            // Dialog width is the screen width minus a 40dp margin on each side.
            val dialogWidth = resources.displayMetrics.widthPixels - (40f * resources.displayMetrics.density).toInt() * 2
            this.setDimAmount(getScrimAlpha())
            // Example: 1080 px wide at density 2.75 gives 40 × 2.75 = 110 px per side, so 1080 −
            // 220 = 860 px; the margin is truncated to an int before doubling.
            this.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // `dismiss()` does not route through `onCancel`, so the negative button's own
        // `cancelAction` call is not repeated here.
        options?.cancelAction?.invoke()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(
            LayoutRes.e,
            container, false
        )
        // With no options the bare layout is returned unfilled; `onCreate` has already requested
        // dismissal.
        val options = options ?: return rootView
        rootView.apply {
            // Dialog title
            findViewById<TextView>(IdRes.D)!!.apply {
                text = options.title
                // An empty title collapses the view with GONE, so it takes no space.
                visibility = if (options.title.isEmpty()) View.GONE else View.VISIBLE
            }
            // Dialog content
            findViewById<TextView>(IdRes.C)!!.apply {
                text = options.content
                visibility = if (options.content.isEmpty()) View.GONE else View.VISIBLE
            }
            // Positive action button
            findViewById<TextView>(IdRes.A)!!.apply {
                // The fallback string is used only when the label is null; an empty string gives a
                // blank button.
                text = options.subtitle ?: getString(ResourceIds.D0)
                applyButtonStyle(this)
                setOnClickListener {
                    options.confirmAction?.invoke()
                    positiveClicked = true
                    // The callback runs before dismissal, so it executes while the fragment is
                    // still attached.
                    this@SkyConfirmDialogFragment.dismiss()
                }
            }
            // Negative action button
            findViewById<TextView>(IdRes.B)!!.apply {
                text = options.detail ?: getString(ResourceIds.d1)
                applyButtonStyle(this)
                // `showCheckbox` only chooses between two background resources here.
                setBackgroundResource(if (options.showCheckbox) ColorRes.f else ColorRes.e)
                setOnClickListener {
                    options.cancelAction?.invoke()
                    negativeClicked = true
                    this@SkyConfirmDialogFragment.dismiss()
                }
            }
        }
        return rootView
    }

    /**
     * Applies common styling and auto-sizing to action buttons.
     */
    fun applyButtonStyle(button: TextView) {
        button.apply {
            maxLines = 1
            // With a single line, long labels shrink in 1 sp steps from 16 sp down to 10 sp
            // instead of wrapping.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                this,
                10,
                16,
                1,
                TypedValue.COMPLEX_UNIT_SP
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        options = null
    }

    companion object
}
