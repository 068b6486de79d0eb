package app.ralvedor

/** Step of an item's stream that a method carries: item/started, a delta, item/completed or a snapshot. */
enum class EventKind2 {
    Started,
    Delta,
    Completed,
    Snapshot,
}
