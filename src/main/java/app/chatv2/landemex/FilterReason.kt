package app.chatv2.landemex

/** Why a frame was filtered out instead of becoming a session event. */
enum class FilterReason {
    UnknownMethod,
    UnsupportedEvent,
    UnsupportedItem,
    MissingIdentity,
    InvalidPayload,
}
