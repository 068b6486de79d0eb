/*
 * Session state value IDLE only; no behaviour attached.
 */
package app.chat2

enum class SessionState {
    IDLE,
}
