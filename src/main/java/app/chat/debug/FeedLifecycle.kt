/*
 * Four lifecycle values: running, success, failed and aborted.
 */
package app.chat.debug

enum class FeedLifecycle {
    Running,
    Success,
    Failed,
    Aborted,
}
