package app.session.ui

import mx.Callback

/**
 * Plain class, so configs compare by identity; only linkProvider lacks a default.
 */
class ShareConfig(
    val shareText: String = "",
    val linkProvider: Callback<Int?, String?>,
    val configRows: List<Any> = emptyList(),
    val fallbackLinkProvider: Callback<Int?, String?>? = null
)
