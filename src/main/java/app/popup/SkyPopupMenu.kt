/*
 * Shows one dropdown menu of icon-and-label rows under an anchor view, built in code from
 * SkyPopupMenuItem values. show() dismisses any popup still held in currentPopup, inflates a
 * menu_item row per item into a vertical container, and measures it to fix the window size. It
 * then derives the x offset from gravity and endAlignment, and records and shows the window. The
 * window closes when the anchor detaches. On dismissal the detach listener is removed, and
 * currentPopup is cleared only if it still points at that window. Clicks on enabled rows go
 * through onItemClick.
 */
package app.popup

import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import app.ui.R

object SkyPopupMenu {

    /**
     * Holds the most recently shown window, so at most one menu stays open; it is compared by
     * reference in onPopupDismissed.
     */
    private var currentPopup: PopupWindow? = null

    fun show(
        anchor: View,
        items: List<SkyPopupMenuItem>,
        xOffsetDp: Int = 0,
        yOffsetDp: Int? = null,
        gravity: Int = Gravity.START,
        minWidthDp: Int? = null,
        itemHeightDp: Int? = null,
        topPaddingDp: Int? = null,
        dividerHeightDp: Int = 0,
        backgroundResId: Int? = null,
        endAlignment: PopupAnchor = PopupAnchor.AnchorCenter
    ): PopupWindow {
        // Dismissing the old window runs its dismiss listener, which clears currentPopup before
        // the new window replaces it below.
        currentPopup?.dismiss()

        val context = anchor.context
        val inflater = LayoutInflater.from(context)

        val density = context.resources.displayMetrics.density
        val horizontalPadding = (4 * density).toInt()
        val spacing = context.resources.getDimensionPixelSize(R.dimen.popupPadding)

        val contentContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            background =
                ContextCompat.getDrawable(
                    context,
                    backgroundResId ?: R.color.popupBackground
                )
            // The vertical padding is 4 dp plus topPaddingDp, or plus popupPadding when it is
            // null; at density 3 with topPaddingDp 8 this is 12 + 24 = 36 px at top and bottom.
            val padding = horizontalPadding + (topPaddingDp?.let { (it * density).toInt() } ?: spacing)
            setPadding(horizontalPadding, padding, horizontalPadding, padding)
            // The minimum width adds padding on both sides, so the row area is at least the
            // requested width.
            minimumWidth =
                (minWidthDp?.let { (it * density).toInt() }
                    ?: resources.getDimensionPixelSize(R.dimen.popupMinWidth)) +
                    horizontalPadding * 2
        }

        val popupWindow = PopupWindow(contentContainer, WRAP_CONTENT, WRAP_CONTENT, true).apply {
            isOutsideTouchable = true
            isFocusable = true
            // A fully transparent window background leaves the container's own background as the
            // only one visible, and outside touches close the window.
            setBackgroundDrawable(ColorDrawable(0))
        }

        items.forEachIndexed { index, item ->
            val itemView = inflater.inflate(R.layout.menu_item, contentContainer, false).apply {
                // The row height is fixed only when itemHeightDp is given, and each row after the
                // first gets dividerHeightDp as its top gap; otherwise the layout's own params
                // apply.
                itemHeightDp?.let { heightDp ->
                    layoutParams = LinearLayout.LayoutParams(
                        MATCH_PARENT,
                        (heightDp * density).toInt(),
                    ).apply {
                        if (index > 0) {
                            topMargin = (dividerHeightDp * density).toInt()
                        }
                    }
                }
            }

            // The !! calls require the menu_item layout to contain both itemIcon and itemLabel.
            itemView.findViewById<ImageView>(R.id.itemIcon)!!.apply {
                setImageResource(item.iconRes)
                ImageViewCompat.setImageTintList(
                    this,
                    if (item.tintIcon) {
                        ContextCompat.getColorStateList(context, item.iconTintRes)
                    } else {
                        // A null tint clears any earlier tint, so the icon is drawn in its own
                        // colors.
                        null
                    }
                )
            }

            itemView.findViewById<TextView>(R.id.itemLabel)!!.apply {
                text = item.label
                item.labelTextAppearanceRes?.let { setTextAppearance(it) }
                setTextColor(ContextCompat.getColor(context, item.labelTintRes))
            }

            itemView.isEnabled = item.enabled
            // Disabled rows are drawn at half alpha and get no click listener.
            itemView.alpha = if (item.enabled) 1f else 0.5f

            if (item.enabled) {
                itemView.setOnClickListener { onItemClick(popupWindow, item, it) }
            }

            contentContainer.addView(itemView)
        }

        val dismissWindow = DismissOnDetachListener(popupWindow)
        // This closes the window if the anchor leaves its window, so the popup does not outlive
        // its anchor.
        anchor.addOnAttachStateChangeListener(dismissWindow)
        popupWindow.setOnDismissListener { onPopupDismissed(anchor, dismissWindow, popupWindow) }

        val yOffset = yOffsetDp?.let { (it * density).toInt() }
            ?: context.resources.getDimensionPixelSize(R.dimen.popupYOffset)
        // Measuring with UNSPECIFIED specs gives the natural content size, which sets the window
        // size and feeds finalXOffset before showing.
        contentContainer.measure(
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        popupWindow.width = contentContainer.measuredWidth
        popupWindow.height = contentContainer.measuredHeight

        // With END gravity the popup is shifted left so its end lines up with the anchor's end or center.
        val finalXOffset = if (gravity == Gravity.END) {
            // At density 2 with xOffsetDp 0, a 100 px anchor, a 200 px measured width and 8 px
            // padding, AnchorEnd gives 100 − 200 + 16 = −84 and AnchorCenter gives 50 − 200 + 8 =
            // −142.
            if (endAlignment == PopupAnchor.AnchorEnd) {
                (xOffsetDp * density).toInt() + anchor.width - contentContainer.measuredWidth + horizontalPadding * 2
            } else {
                (xOffsetDp * density).toInt() + anchor.width / 2 - contentContainer.measuredWidth + horizontalPadding
            }
        } else {
            (xOffsetDp * density).toInt()
        }

        currentPopup = popupWindow
        popupWindow.showAsDropDown(anchor, finalXOffset, yOffset)
        return popupWindow
    }

    private fun onItemClick(popupWindow: PopupWindow, item: SkyPopupMenuItem, view: View) {
        // With dismissOnClick the window closes before the action runs; otherwise the menu stays
        // open while the action runs.
        if (item.dismissOnClick) popupWindow.dismiss()
        item.onClick()
    }

    private fun onPopupDismissed(
        anchor: View,
        dismissWindow: DismissOnDetachListener,
        popupWindow: PopupWindow
    ) {
        // Removing the listener here stops a later detach of the anchor from acting on a window
        // that is already closed.
        anchor.removeOnAttachStateChangeListener(dismissWindow)
        // The reference check keeps a newer popup stored by a later show() from being cleared.
        if (currentPopup == popupWindow) {
            currentPopup = null
        }
    }

    private class DismissOnDetachListener(
        private val contentView: PopupWindow
    ) : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(view: View) = Unit
        override fun onViewDetachedFromWindow(view: View) {
            contentView.dismiss()
            // The listener removes itself, so each window is dismissed by a detach at most once.
            view.removeOnAttachStateChangeListener(this)
        }
    }

}
