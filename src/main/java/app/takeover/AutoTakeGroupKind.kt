package app.takeover

/**
 * Groups of the takeover (auto-continue) settings: adding more content, to-do lists and PPT
 * outlines.
 */
enum class AutoTakeGroupKind {
    ADD_MORE,
    TODO_LIST,
    PPT_OUTLINE,
}
