/*
 * Holds a content check's pass/fail flag and an optional message, null by default.
 */
package app.landemex.submit

data class LandeMexCnContentCheckResult(
    val allowed: Boolean,
    val message: String? = null,
)
