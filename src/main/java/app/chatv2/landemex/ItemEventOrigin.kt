/*
 * Tags which of three paths an item event came through.
 */
package app.chatv2.landemex

enum class ItemEventOrigin {
    ForwardedUserMessage,
    ItemSnapshotEmailDraft,
    LiveItemCompleted,
}
