/*
 * Timer kinds; RetryTimer is the sole value.
 */
package app.chatv2.params

enum class TimerType {
    RetryTimer,
}
