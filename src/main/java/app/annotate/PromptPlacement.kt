package app.annotate

/** Where a marker's prompt shows: above or below the marker, or at the marker when no margin is set. */
enum class PromptPlacement {
    NONE,
    ABOVE,
    BELOW,
}
