/*
 * A closed set of singleton outcomes plus Failed, which carries the Throwable behind the failure,
 * so a when over it can be exhaustive.
 */
package app.chat.ws

sealed interface ConnectResult {
    object Success : ConnectResult
    object TimedOut : ConnectResult
    object Cancelled : ConnectResult
    object Sent : ConnectResult
    object NotSent : ConnectResult
    object Skipped : ConnectResult
    data class Failed(val cause: Throwable) : ConnectResult
}
