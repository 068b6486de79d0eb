package app.chatv2.landemex

/** The protocol violation values its callers name. */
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
