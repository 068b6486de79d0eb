package app.ui.view

import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * Toast 扩展函数，委托给 ViewAttachHelper 显示。
 */

/**
 * 在 Context 上显示 Toast
 *
 * @param messageRes 消息资源 ID
 * @param isLong 是否长时间显示（默认 false）
 * @param showIcon 是否显示图标（默认 false）
 * @param iconRes 图标资源 ID（默认 null）
 * @param gravity 显示位置（默认居中）
 * @param xOffset X轴偏移（默认0）
 * @param yOffset Y轴偏移（默认0）
 */
fun Context.showToast(
    @StringRes messageRes: Int,
    isLong: Boolean = false,
    showIcon: Boolean = false,
    @DrawableRes iconRes: Int? = null,
    gravity: Int = Gravity.CENTER,
    xOffset: Int = 0,
    yOffset: Int = 0
) {
    // Forwarded positionally; gravity and both offsets are Ints, so a reordered parameter list
    // would swap them without a compile error.
    ViewAttachHelper.showToast(this, messageRes, isLong, showIcon, iconRes, gravity, xOffset, yOffset)
}

/** The same toast with the defaults, for callers that pass the context as an argument. */
fun showToast(context: Context, @StringRes messageRes: Int) = context.showToast(messageRes)

/**
 * 在 Context 上显示文本 Toast
 *
 * @param text 消息文本
 * @param isLong 是否长时间显示（默认 false）
 * @param showIcon 是否显示图标（默认 false）
 * @param iconRes 图标资源 ID（默认 null）
 * @param gravity 显示位置（默认居中）
 * @param xOffset X轴偏移（默认0）
 * @param yOffset Y轴偏移（默认0）
 */
fun Context.showTextToast(
    text: CharSequence,
    isLong: Boolean = false,
    showIcon: Boolean = false,
    @DrawableRes iconRes: Int? = null,
    gravity: Int = Gravity.CENTER,
    xOffset: Int = 0,
    yOffset: Int = 0
) {
    // Same forwarding as the resource overload, but the text is already resolved, so no string
    // lookup happens here.
    ViewAttachHelper.showTextToast(this, text, isLong, showIcon, iconRes, gravity, xOffset, yOffset)
}

/**
 * 在 View 上显示 Toast
 *
 * @param messageRes 消息资源 ID
 * @param isLong 是否长时间显示（默认 false）
 * @param showIcon 是否显示图标（默认 false）
 * @param iconRes 图标资源 ID（默认 null）
 * @param gravity 显示位置（默认居中）
 * @param xOffset X轴偏移（默认0）
 * @param yOffset Y轴偏移（默认0）
 */
fun View.showToast(
    @StringRes messageRes: Int,
    isLong: Boolean = false,
    showIcon: Boolean = false,
    @DrawableRes iconRes: Int? = null,
    gravity: Int = Gravity.CENTER,
    xOffset: Int = 0,
    yOffset: Int = 0
) {
    // The View itself is forwarded rather than its context, and this goes to a separate helper
    // entry point.
    ViewAttachHelper.showViewToast(this, messageRes, isLong, showIcon, iconRes, gravity, xOffset, yOffset)
}

/**
 * 在 View 上显示文本 Toast
 *
 * @param text 消息文本
 * @param isLong 是否长时间显示（默认 false）
 * @param showIcon 是否显示图标（默认 false）
 * @param iconRes 图标资源 ID（默认 null）
 * @param gravity 显示位置（默认居中）
 * @param xOffset X轴偏移（默认0）
 * @param yOffset Y轴偏移（默认0）
 */
fun View.showTextToast(
    text: CharSequence,
    isLong: Boolean = false,
    showIcon: Boolean = false,
    @DrawableRes iconRes: Int? = null,
    gravity: Int = Gravity.CENTER,
    xOffset: Int = 0,
    yOffset: Int = 0
) {
    // Text variant of the View overload; keep the argument order in step with showViewTextToast.
    ViewAttachHelper.showViewTextToast(this, text, isLong, showIcon, iconRes, gravity, xOffset, yOffset)
}
