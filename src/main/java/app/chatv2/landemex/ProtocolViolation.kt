/*
 * Ten JSON-RPC rule breaks a message can be tagged with; three share InvalidReason names.
 */
package app.chatv2.landemex

enum class ProtocolViolation {
    ServerRequestMissingId,
    NotificationWithId,
    InvalidId,
    UnknownMethod,
    ResponseMissingId,
    EmptyMessage,
    InvalidJsonRpcVersion,
    ResultAndErrorBothPresent,
    ParamsNotObject,
    ErrorNotObject,
}
