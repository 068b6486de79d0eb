package app.ralvedor

/** Step of an item's stream that a method carries: item/started, a delta, item/completed or a snapshot. */
enum class ItemNotificationKind {
    Started,
    Delta,
    Completed,
    Snapshot,
}
