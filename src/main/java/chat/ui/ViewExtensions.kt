/*
 * View helpers: attaching a long-press answer menu, reading a color, and checking night mode.
 * attachLongPressActions hands LongPressActionHelper the provider, an availability check and a
 * handler that wraps the action with raw screen coordinates into a ProjectDetailAnswerLongPress.
 */
package chat.ui

import android.content.res.Configuration
import android.view.View
import androidx.annotation.ColorRes
import app.projectdetail.feed.ProjectDetailAnswerLongPress
import app.timeline.LongPressActionHelper
import com.altavik.feature.project_detail.chatv2.ChatEvents

fun View.attachLongPressActions(
    actionProvider: () -> ChatEvents.AnswerAction?,
    onAnswerLongPress: (ProjectDetailAnswerLongPress) -> Unit,
    excludedViews: Set<View?> = emptySet(),
    excludedViewIds: Set<Int> = emptySet(),
    enabled: Boolean = true,
) {
    LongPressActionHelper.attachActionHandler(
        target = this,
        actionProvider = actionProvider,
        canHandle = ChatEvents.AnswerAction::isActionAvailable,
        onAction = { action, rawX, rawY ->
            dispatchAction(onAnswerLongPress, action, rawX, rawY)
        },
        excludedViews = excludedViews,
        excludedViewIds = excludedViewIds,
        enabled = enabled,
    )
}

private fun ChatEvents.AnswerAction.isActionAvailable(): Boolean {
    // An action qualifies only when its menu is allowed and its text has at least one
    // non-whitespace character.
    return canShowMenu && !text.isBlank()
}

private fun dispatchAction(
    callback: (ProjectDetailAnswerLongPress) -> Unit,
    action: ChatEvents.AnswerAction,
    rawX: Float,
    rawY: Float,
) {
    callback.invoke(
        ProjectDetailAnswerLongPress(
            action = action,
            rawX = rawX,
            rawY = rawY,
        )
    )
}

fun View.getColorCompat(@ColorRes colorRes: Int): Int {
    return context.getColor(colorRes)
}

fun View.isNightMode(): Boolean {
    // Keeps only the night bits of uiMode, so an undefined night mode counts as not night.
    val nightModeMask = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
    return nightModeMask == Configuration.UI_MODE_NIGHT_YES
}
