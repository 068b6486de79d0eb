package app.chatv2.landemex

/** The item event origin values its callers name. */
enum class ItemEventOrigin {
    ForwardedUserMessage,
    ItemSnapshotEmailDraft,
    LiveItemCompleted,
}
