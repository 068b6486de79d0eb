/*
 * Holds share settings: text, a suspending link provider that may return null, optional config
 * rows and an optional fallback callback taking a String.
 */
package app.session.ui

import linkshare.ShareConfigRow

class ShareConfig(
    val shareText: String = "",
    val linkProvider: suspend () -> String?,
    val configRows: List<ShareConfigRow> = emptyList(),
    val fallbackLinkProvider: ((String) -> Unit)? = null
)
