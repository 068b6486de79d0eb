/*
 * Applies window insets to the bottom accessory container by adding the IME bottom inset to the
 * root's original bottom padding and by resizing the action row and divider. Inset callbacks and
 * setAccessoryState both call updateAccessoryLayout, so whichever runs last uses the other's
 * latest values. After the first inset callback, any change in inset height or IME visibility is
 * reported through host.onBackTapped().
 */
package app.projectdetail

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.res.LayoutIds

class ProjectDetailInsetsController(
    private val binding: ProjectDetailBottomAccessoryViews,
    private val host: ProjectDetailView
) {
    /**
     * Captured once at construction, so repeated inset callbacks add to the original padding
     * instead of stacking.
     */
    private val basePaddingBottom: Int = binding.root.paddingBottom
    /**
     * -1 means no inset callback has run yet, so the first one never counts as a change.
     */
    private var lastInsetHeight = -1
    private var imeVisible = false
    private var topInset = 0
    private var bottomInset = 0
    private var accessoryState = ProjectDetailShellBottomAccessoryState()

    fun attach() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
            // The larger of the system-bar and IME bottoms: 48 and 800 give 800, while 48 and 0
            // give 48.
            val currentHeight = maxOf(systemBarsInsets.bottom, imeInsets.bottom)
            val currentImeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
            // 首次回调之后，高度或可见性变化时通知宿主
            val heightChanged = lastInsetHeight >= 0 && (
                currentHeight != lastInsetHeight || currentImeVisible != imeVisible
            )
            lastInsetHeight = currentHeight
            imeVisible = currentImeVisible
            topInset = systemBarsInsets.bottom
            bottomInset = imeInsets.bottom
            view.setPadding(
                view.paddingLeft,
                view.paddingTop,
                view.paddingRight,
                basePaddingBottom + bottomInset.coerceAtLeast(0)
            )
            updateAccessoryLayout()
            if (heightChanged) {
                host.onBackTapped()
            }
            // Insets are returned unconsumed, so child views still receive them.
            insets
        }
        // Forces an initial dispatch, so padding and layout are set without waiting for a system
        // change.
        ViewCompat.requestApplyInsets(binding.root)
    }

    fun detach() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, null)
    }

    fun setAccessoryState(accessoryState: ProjectDetailShellBottomAccessoryState) {
        this.accessoryState = accessoryState
        updateAccessoryLayout()
    }

    private fun updateAccessoryLayout() {
        val disclaimerContentHeight = if (accessoryState.showDisclaimer) binding.root.resources.getDimensionPixelSize(LayoutIds.disclaimerHeight) else 0
        val layout = ProjectDetailBottomAccessoryCalculator.computeLayout(
            bottomInset,
            topInset,
            disclaimerContentHeight,
            accessoryState.showDisclaimer
        )
        binding.titleView.visibility = if (accessoryState.showDisclaimer) View.VISIBLE else View.GONE
        binding.actionRow.alpha = layout.alpha
        // A zero visible height hides the row entirely instead of leaving an empty view.
        binding.actionRow.visibility = if (layout.visibleHeight > 0) View.VISIBLE else View.GONE
        // actionRow and dividerView need LinearLayout parents because their layout params are
        // cast.
        val layoutParams = binding.actionRow.layoutParams as android.widget.LinearLayout.LayoutParams
        layoutParams.height = layout.visibleHeight
        binding.actionRow.layoutParams = layoutParams
        val dividerParams = binding.dividerView.layoutParams as android.widget.LinearLayout.LayoutParams
        dividerParams.height = topInset.coerceAtLeast(0)
        binding.dividerView.layoutParams = dividerParams
    }

}
