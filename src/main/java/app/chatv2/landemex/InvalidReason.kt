/*
 * Three reasons a message is invalid, each also a ProtocolViolation name.
 */
package app.chatv2.landemex

enum class InvalidReason {
    InvalidId,
    ResponseMissingId,
    EmptyMessage,
}
