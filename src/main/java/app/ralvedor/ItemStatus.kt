package app.ralvedor

/** Lifecycle of a thread item; Completed and Failed are final. */
enum class ItemStatus {
    Unknown,
    Completed,
    Failed,
}
