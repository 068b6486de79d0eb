/*
 * Carries a transient error's code with an optional message, retry flags and hint.
 */
package app.chatv2.landemex

data class LandeMexTransientErrorSignal(
    val code: String,
    val message: String?,
    val retryable: Boolean?,
    val willRetry: Boolean?,
    val hint: String?,
)
