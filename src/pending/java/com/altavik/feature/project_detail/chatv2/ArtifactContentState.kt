/*
 * Shows a floating copy, select and report menu for a chat message near a touch point. Each public
 * showFor entry converts its message type into a ProjectDetailMessageTextAction, chooses a key
 * prefix and decides whether reporting is allowed, then calls show. show builds the item list and
 * passes it to showPopup. showPopup drops repeats, replaces any open popup, binds and measures the
 * panel, and places it above the anchor or, when there is no room, below it. The open popup and
 * the last key and time persist across calls; dismissPopup closes whatever is open.
 */
package com.altavik.feature.project_detail.chatv2

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import androidx.core.view.isVisible
import app.ui.binding8.ProjectDetailPanelBinding
import app.projectdetail2.TextMenuItem
import app.projectdetail2.ProjectDetailUserMessageAction
import app.res.LayoutIds
import app.timeline.ProjectDetailMessageTextAction

internal class ArtifactContentState(
    private val root: View,
) {
    /**
     * The popup now on screen; it is cleared by dismissPopup or by the popup's own dismiss
     * listener.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * Key and time of the last accepted request; they are read only by the one-second repeat check
     * in showPopup.
     */
    private var lastKey: String = ""
    private var lastShownAt = 0L

    fun showForAnswer(
        action: ChatEvents.AnswerAction,
        anchorX: Float,
        anchorY: Float,
        onCopy: (ChatEvents.AnswerAction) -> Unit,
        onSelectText: (ChatEvents.AnswerAction) -> Unit,
        onReport: (ChatEvents.AnswerAction) -> Unit,
        onShown: (List<TextMenuItem>) -> Unit,
        onActionClick: (TextMenuItem, List<TextMenuItem>) -> Unit,
    ) {
        show(
            key = "answer",
            action = action.toPopupAction(),
            anchorX = anchorX,
            anchorY = anchorY,
            canReport = true,
            onCopy = { onCopy(action) },
            onSelectText = { onSelectText(action) },
            onReport = { onReport(action) },
            onShown = onShown,
            onActionClick = onActionClick,
        )
    }

    fun showForAnswerText(
        action: ProjectDetailMessageTextAction,
        anchorX: Float,
        anchorY: Float,
        onCopy: (ProjectDetailMessageTextAction) -> Unit,
        onSelectText: (ProjectDetailMessageTextAction) -> Unit,
        onReport: (ProjectDetailMessageTextAction) -> Unit,
        onShown: (List<TextMenuItem>) -> Unit,
        onActionClick: (TextMenuItem, List<TextMenuItem>) -> Unit,
    ) {
        show(
            key = "answer",
            action = action,
            anchorX = anchorX,
            anchorY = anchorY,
            canReport = true,
            onCopy = onCopy,
            onSelectText = onSelectText,
            onReport = onReport,
            onShown = onShown,
            onActionClick = onActionClick,
        )
    }

    fun showForMessageText(
        action: ProjectDetailMessageTextAction,
        anchorX: Float,
        anchorY: Float,
        onCopy: (ProjectDetailMessageTextAction) -> Unit,
        onSelectText: (ProjectDetailMessageTextAction) -> Unit,
        onShown: (List<TextMenuItem>) -> Unit,
        onActionClick: (TextMenuItem, List<TextMenuItem>) -> Unit,
    ) {
        // User messages use the "user" prefix and canReport = false, so Report is never listed and
        // the no-op onReport is never reached.
        show(
            key = "user",
            action = action,
            anchorX = anchorX,
            anchorY = anchorY,
            canReport = false,
            onCopy = onCopy,
            onSelectText = onSelectText,
            onReport = {},
            onShown = onShown,
            onActionClick = onActionClick,
        )
    }

    fun showForUserMessage(
        action: ProjectDetailUserMessageAction,
        anchorX: Float,
        anchorY: Float,
        onCopy: (ProjectDetailUserMessageAction) -> Unit,
        onSelectText: (ProjectDetailUserMessageAction) -> Unit,
        onShown: (List<TextMenuItem>) -> Unit,
        onActionClick: (TextMenuItem, List<TextMenuItem>) -> Unit,
    ) {
        show(
            key = "user",
            action = action.toPopupAction(),
            anchorX = anchorX,
            anchorY = anchorY,
            canReport = false,
            onCopy = { onCopy(action) },
            onSelectText = { onSelectText(action) },
            onReport = {},
            onShown = onShown,
            onActionClick = onActionClick,
        )
    }

    private fun show(
        key: String,
        action: ProjectDetailMessageTextAction,
        anchorX: Float,
        anchorY: Float,
        canReport: Boolean,
        onCopy: (ProjectDetailMessageTextAction) -> Unit,
        onSelectText: (ProjectDetailMessageTextAction) -> Unit,
        onReport: (ProjectDetailMessageTextAction) -> Unit,
        onShown: (List<TextMenuItem>) -> Unit,
        onActionClick: (TextMenuItem, List<TextMenuItem>) -> Unit,
    ) {
        // Returns before the repeat state is touched, so an unusable action leaves any open popup
        // in place.
        if (!action.canShowMenu || action.text.isBlank()) return
        val items = buildList {
            if (action.canCopy) add(TextMenuItem.Copy)
            if (action.canSelectText) add(TextMenuItem.SelectText)
            // The qualifier selects the member function, because the Boolean parameter of the same
            // name shadows it; both must be true for Report to appear.
            if (canReport && this@ArtifactContentState.canReport(action)) add(TextMenuItem.Report)
        }
        // The prefix stops an answer and a user message that share a stableKey from suppressing
        // each other, e.g. "answer:q1:r1" versus "user:q1:r1".
        showPopup("$key:${action.stableKey}", anchorX, anchorY, items, onShown) { panel, popup ->
            bindActions(
                action = action,
                enabled = canReport,
                onAction = onActionClick,
                items = items,
                onCopy = onCopy,
                onSelect = onSelectText,
                onReport = onReport,
                panel = panel,
                popup = popup,
            )
        }
    }

    private fun showPopup(
        key: String,
        anchorX: Float,
        anchorY: Float,
        items: List<TextMenuItem>,
        onShown: (List<TextMenuItem>) -> Unit,
        bind: (ProjectDetailPanelBinding, PopupWindow) -> Unit,
    ) {
        // Ignore a repeated request for the same message within one second.
        val now = System.currentTimeMillis()
        // Only accepted requests update the stamp, so repeated taps on one message do not keep
        // extending the window; a different key always passes.
        if (key == lastKey && now - lastShownAt < 1000L) return
        lastKey = key
        lastShownAt = now

        // The earlier popup is closed even if the new panel ends up with no visible row and is
        // never shown.
        dismissPopup()
        val panel = ProjectDetailPanelBinding.inflate(LayoutInflater.from(root.context))
        val popup = PopupWindow(
            panel.root,
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
            true,
        )
        popup.isOutsideTouchable = true
        popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popup.elevation = root.resources.getDimension(LayoutIds.popupElevation)

        bind(panel, popup)
        // bind sets row visibility; when no row is visible the popup is not shown and onShown is
        // not called.
        if (panel.firstRow.isVisible || panel.thirdRow.isVisible || panel.secondRow.isVisible) {
            popup.setOnDismissListener {
                // The field is cleared only if it still points at this popup, so dismissing a
                // replaced popup cannot drop the newer one.
                if (popupWindow === popup) popupWindow = null
            }
            // AT_MOST with the root's size limits the panel to the root before the minimum width
            // is applied.
            panel.root.measure(
                android.view.View.MeasureSpec.makeMeasureSpec(root.width, android.view.View.MeasureSpec.AT_MOST),
                android.view.View.MeasureSpec.makeMeasureSpec(root.height, android.view.View.MeasureSpec.AT_MOST),
            )
            val minWidth = root.resources.getDimensionPixelSize(LayoutIds.popupMinWidth)
            val width = panel.root.measuredWidth.coerceAtLeast(minWidth)
            val height = panel.root.measuredHeight
            popup.width = width
            popup.height = height

            val location = IntArray(2)
            root.getLocationOnScreen(location)
            val x = location[0]
            val y = location[1]
            val gap = root.resources.getDimensionPixelSize(LayoutIds.popupElevation)
            // Centers the popup on anchorX and clamps it inside the root. The upper bound is
            // raised to x when the popup is wider than the root, so coerceIn never gets a maximum
            // below its minimum. With x = 0, root width 1080, width 300 and anchorX 100, the
            // result is 100 - 150 = -50, clamped to 0.
            val showX = (anchorX - width / 2f).toInt().coerceIn(x, (root.width + x - width).coerceAtLeast(x))
            var showY = (anchorY - height - gap).toInt()
            // Without room above, the popup goes gap below the anchor, capped so its bottom stays
            // in the root. With y = 0, anchorY 200, height 250 and gap 8, above would give -58, so
            // showY becomes 208.
            if (showY < y) {
                showY = (anchorY + gap).toInt().coerceAtMost(y + root.height - height)
            }
            popupWindow = popup
            popup.showAtLocation(root, Gravity.NO_GRAVITY, showX, showY)
            onShown(items)
        }
    }

    /**
     * Report also needs non-blank question and request ids.
     */
    private fun canReport(action: ProjectDetailMessageTextAction): Boolean {
        return action.canReport &&
            action.questionId.isNotBlank() &&
            action.requestId.isNotBlank()
    }

    fun dismissPopup() {
        popupWindow?.dismiss()
        popupWindow = null
    }

    private fun bindActions(
        action: ProjectDetailMessageTextAction,
        enabled: Boolean,
        onAction: (TextMenuItem, List<TextMenuItem>) -> Unit,
        items: List<TextMenuItem>,
        onCopy: (ProjectDetailMessageTextAction) -> Unit,
        onSelect: (ProjectDetailMessageTextAction) -> Unit,
        onReport: (ProjectDetailMessageTextAction) -> Unit,
        panel: ProjectDetailPanelBinding,
        popup: PopupWindow,
    ) {
        // These use the same conditions as the item list in show, so firstRow matches Copy,
        // thirdRow SelectText and secondRow Report.
        panel.firstRow.isVisible = action.canCopy
        panel.thirdRow.isVisible = action.canSelectText
        panel.secondRow.isVisible = enabled && canReport(action)

        // Each click first reports the item with the full list, then dismisses, then runs the
        // action callback, so the callback runs with the popup already closed.
        panel.firstRow.setOnClickListener {
            onAction(TextMenuItem.Copy, items)
            popup.dismiss()
            onCopy(action)
        }
        panel.thirdRow.setOnClickListener {
            onAction(TextMenuItem.SelectText, items)
            popup.dismiss()
            onSelect(action)
        }
        panel.secondRow.setOnClickListener {
            onAction(TextMenuItem.Report, items)
            popup.dismiss()
            onReport(action)
        }
    }

    private companion object {
        /**
         * The stable key joins the question and request ids, e.g. "q1" and "r1" give "q1:r1".
         */
        fun ChatEvents.AnswerAction.toPopupAction(): ProjectDetailMessageTextAction {
            return ProjectDetailMessageTextAction(
                stableKey = "$questionId:$requestId",
                questionId = questionId,
                requestId = requestId,
                text = text,
                canShowMenu = canShowMenu,
                canCopy = canCopy,
                canSelectText = canSelectText,
                canReport = canReport,
            )
        }

        /**
         * User messages always allow the menu and never allow reporting; the copy and select flags
         * keep the constructor's defaults.
         */
        fun ProjectDetailUserMessageAction.toPopupAction(): ProjectDetailMessageTextAction {
            return ProjectDetailMessageTextAction(
                stableKey = stableKey,
                questionId = questionId,
                requestId = requestId,
                text = text,
                canShowMenu = true,
                canReport = false,
            )
        }
    }
}
