/*
 * Both public entry points pair each allowed menu item with its handler, in a fixed order, and
 * pass the list to open. open closes any earlier popup and lays the entries out as a horizontal
 * row of text views. It then shows the popup at the raw screen point. The only shared state is the
 * popup reference, which open sets and which release or the window's own dismissal clears.
 */
package com.altavik.feature.project_detail.chatv2

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import app.timeline.ProjectDetailMessageTextAction
import com.fenvetra.tiangong.R
import detailmodel.MenuItem

/**
 * The long-press menu of a chat message, shown as a popup at the touch point over [root]. The
 * answer menu offers copy, select text and report; the user-message menu offers copy and edit.
 * Only the entries the action allows are listed. One panel is reused for later menus; [release]
 * closes the popup that is showing.
 */
class ChatPanel(private val root: View) {
    /**
     * The menu now on screen, or null. Because open calls release before it shows anything, at
     * most one menu from this panel is open at a time.
     */
    private var popup: PopupWindow? = null

    /**
     * Entries come in the order copy, select text, report, and each appears only when its flag is
     * set. With no flags set, open shows nothing.
     */
    fun showMessageMenu(
        action: ProjectDetailMessageTextAction,
        rawX: Float,
        rawY: Float,
        onCopy: (ProjectDetailMessageTextAction) -> Unit,
        onSelectText: (ProjectDetailMessageTextAction) -> Unit,
        onReport: (ProjectDetailMessageTextAction) -> Unit,
        onShown: (List<MenuItem>) -> Unit,
        onClick: (MenuItem, List<MenuItem>) -> Unit,
    ) {
        val entries = buildList {
            if (action.canCopy) add(MenuItem(MenuItem.COPY, root.context.getString(R.string.message_menu_copy)) to onCopy)
            if (action.canSelectText) add(MenuItem(MenuItem.SELECT_TEXT, root.context.getString(R.string.message_menu_select_text)) to onSelectText)
            if (action.canReport) add(MenuItem(MenuItem.REPORT, root.context.getString(R.string.message_menu_report)) to onReport)
        }
        open(action, rawX, rawY, entries, onShown, onClick)
    }

    /**
     * Edit is listed whatever the action's flags say, and copy only when canCopy is set. The menu
     * is still suppressed when canShowMenu is false.
     */
    fun show(
        action: ProjectDetailMessageTextAction,
        rawX: Float,
        rawY: Float,
        onCopy: (ProjectDetailMessageTextAction) -> Unit,
        onEdit: (ProjectDetailMessageTextAction) -> Unit,
        onShown: (List<MenuItem>) -> Unit,
        onClick: (MenuItem, List<MenuItem>) -> Unit,
    ) {
        val entries = buildList {
            if (action.canCopy) add(MenuItem(MenuItem.COPY, root.context.getString(R.string.message_menu_copy)) to onCopy)
            add(MenuItem(MenuItem.EDIT, root.context.getString(R.string.message_menu_edit)) to onEdit)
        }
        open(action, rawX, rawY, entries, onShown, onClick)
    }

    fun release() {
        popup?.dismiss()
        popup = null
    }

    private fun open(
        action: ProjectDetailMessageTextAction,
        rawX: Float,
        rawY: Float,
        entries: List<Pair<MenuItem, (ProjectDetailMessageTextAction) -> Unit>>,
        onShown: (List<MenuItem>) -> Unit,
        onClick: (MenuItem, List<MenuItem>) -> Unit,
    ) {
        // This runs even when the call then returns early, so a long press on a message without a
        // menu still closes the previous one.
        release()
        // A message that allows no menu, or one with nothing to offer, shows nothing.
        if (!action.canShowMenu || entries.isEmpty()) return
        val context = root.context
        val items = entries.map { it.first }
        // This is 12 dp in pixels, truncated toward zero; at density 2.0 it gives 24 px.
        val padding = (12 * context.resources.displayMetrics.density).toInt()
        val list = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            setBackgroundResource(android.R.drawable.dialog_holo_light_frame)
        }
        // The true argument makes the popup focusable. Together with isOutsideTouchable, a touch
        // outside it dismisses the menu.
        val window = PopupWindow(list, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true)
        for ((item, handler) in entries) {
            list.addView(TextView(context).apply {
                text = item.title
                setPadding(padding, padding, padding, padding)
                // The menu closes before the handler runs. onClick then receives the chosen item
                // together with the same list that onShown received.
                setOnClickListener {
                    window.dismiss()
                    handler(action)
                    onClick(item, items)
                }
            })
        }
        window.isOutsideTouchable = true
        // The identity check stops a dismissal of an older window from clearing a newer popup that
        // replaced it.
        window.setOnDismissListener { if (popup === window) popup = null }
        popup = window
        window.showAtLocation(root, Gravity.NO_GRAVITY, rawX.toInt(), rawY.toInt())
        // This fires only after the window has actually been shown, never on the early return.
        onShown(items)
    }
}
