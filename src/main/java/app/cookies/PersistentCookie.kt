package app.cookies

/**
 * One row of persistent_cookies: a cookie stored under key, with its attributes as OkHttp gives
 * them.
 */
data class PersistentCookie(
    val key: String,
    val value: String,
    val cookieName: String,
    val domain: String,
    val path: String,
    val expiresAtMillis: Long,
    val secure: Boolean,
    val httpOnly: Boolean,
    val hostOnly: Boolean,
    val persistent: Boolean,
    val updatedAtMillis: Long,
)
