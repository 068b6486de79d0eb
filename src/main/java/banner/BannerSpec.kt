package banner

import androidx.annotation.DrawableRes

/** The banner's look when it has no title: plain text, a turning spinner, or the done mark. */
enum class BannerStyle { NONE, SPINNER, SUCCESS }

/** Where a banner comes from. */
enum class BannerType { PUSH }

/**
 * One banner for [BannerHost.show]: a title makes it the titled layout, a [style] other than
 * [BannerStyle.NONE] the spinner layout, else the simple text layout. [onClick] runs on a tap on
 * the whole banner, [onDismiss] once it is gone; a [durationMs] of zero or less keeps it up.
 */
class BannerSpec(
    val text: CharSequence = "",
    val action: Action? = null,
    val style: BannerStyle = BannerStyle.NONE,
    val durationMs: Long = 3000L,
    val title: CharSequence? = null,
    val onClick: (() -> Unit)? = null,
    val type: BannerType? = null,
    @DrawableRes val imageRes: Int? = null,
    val showDismiss: Boolean = false,
    val onDismiss: (() -> Unit)? = null,
) {
    /** The text button at the banner's end and what it does. */
    class Action(val text: CharSequence, val onClick: () -> Unit)
}
