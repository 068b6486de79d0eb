/*
 * Pairs an https URL with the Set-Cookie string to apply there.
 */
package app.taltarex

data class WebLoginCookieOperation(
    val url: String,
    val cookie: String,
)
