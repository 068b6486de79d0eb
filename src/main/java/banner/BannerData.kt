package banner

import androidx.annotation.DrawableRes

/** What a banner shows: the spinner row's state (none, loading or done). */
enum class AppState { NONE, SPINNER, SUCCESS }

/** Where a banner comes from. */
enum class BannerType { PUSH }

/** The text button at the banner's end and what it does. */
class BannerAction(val text: CharSequence, val onClick: () -> Unit)

/**
 * One banner for [BannerHost.show]: a title makes it the titled layout, a state other than
 * [AppState.NONE] the spinner layout, else the simple text layout. [onClick] runs on a tap on the
 * whole banner, [onDismiss] once it is gone.
 */
class BannerData(
    val content: String = "",
    val onClick: (() -> Unit)? = null,
    val title: String? = null,
    val type: BannerType? = null,
    val action: BannerAction? = null,
    @DrawableRes val imageRes: Int? = null,
    val showDismiss: Boolean = false,
    val durationMs: Long = 3000L,
    val onDismiss: (() -> Unit)? = null,
    val appState: AppState = AppState.NONE,
)
