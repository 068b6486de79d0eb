package app.ralvedor

/** Whether an item holds its whole content or only part of it. */
enum class ItemCompleteness {
    Complete,
    Partial,
}
