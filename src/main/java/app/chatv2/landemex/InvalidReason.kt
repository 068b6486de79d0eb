package app.chatv2.landemex

/** The invalid reason values its callers name. */
enum class InvalidReason {
    InvalidId,
    ResponseMissingId,
    EmptyMessage,
}
