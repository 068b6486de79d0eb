/*
 * An immutable snapshot of a WebView page's state, used for debugging displays.
 */
package app.storage2

data class WebDebugPageInfo(
    val currentUrl: String?,
    val originalUrl: String?,
    val title: String?,
    val userAgent: String?,
    val progress: Int,
    val contentHeightPx: Int,
    val scrollY: Int,
    val canGoBack: Boolean,
    val canGoForward: Boolean,
)
