package insets

import android.app.Activity
import android.content.ContextWrapper
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Edge-to-edge helpers for screens that draw behind the system bars. Each apply call pads the
 * view by the bars' insets on top of the padding it had when the call was made, so repeated
 * dispatches don't add up. Insets are passed on unconsumed, so child views still receive them.
 */
object EdgeToEdgeUtils {

    /** Lets the view's window draw behind the status and navigation bars; pads nothing. */
    fun enableEdgeToEdge(view: View) {
        var context = view.context
        while (context is ContextWrapper && context !is Activity) context = context.baseContext
        (context as? Activity)?.window?.let { WindowCompat.setDecorFitsSystemWindows(it, false) }
    }

    // Status bar height on top.
    fun apply(view: View) = pad(view, top = true, bottom = false)
    fun applyTo(view: View) = pad(view, top = true, bottom = false)
    fun applyEdgeToEdge(view: View) = pad(view, top = true, bottom = false)
    fun applyRootInsets(view: View) = pad(view, top = true, bottom = false)
    fun applyTopInset(view: View) = pad(view, top = true, bottom = false)
    fun applyTopBarInsets(view: View) = pad(view, top = true, bottom = false)
    fun applyStatusBarInset(view: View) = pad(view, top = true, bottom = false)

    // Navigation bar height at the bottom.
    fun applyBottomBarInsets(view: View) = pad(view, top = false, bottom = true)
    fun applyContentInsets(view: View) = pad(view, top = false, bottom = true)

    // Both bars.
    fun applyInsets(view: View) = pad(view, top = true, bottom = true)
    fun applyInsetsTo(view: View) = pad(view, top = true, bottom = true)
    fun applySystemBarInsets(view: View) = pad(view, top = true, bottom = true)
    fun applyWindowInsets(view: View) = pad(view, top = true, bottom = true)

    private fun pad(view: View, top: Boolean, bottom: Boolean) {
        val baseTop = view.paddingTop
        val baseBottom = view.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(
                v.paddingLeft,
                if (top) baseTop + bars.top else baseTop,
                v.paddingRight,
                if (bottom) baseBottom + bars.bottom else baseBottom,
            )
            insets
        }
        ViewCompat.requestApplyInsets(view)
    }
}

/** Draws the screen behind the system bars and pads [root] by the status bar's height. */
fun enableEdgeToEdgeCompat(root: View) {
    EdgeToEdgeUtils.enableEdgeToEdge(root)
    EdgeToEdgeUtils.applyEdgeToEdge(root)
}
