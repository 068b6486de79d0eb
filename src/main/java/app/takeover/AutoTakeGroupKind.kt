package app.takeover

/**
 * Groups of the takeover (auto-continue) settings: adding more content, to-do lists and PPT
 * outlines.
 */
enum class AutoTakeGroupKind(val key: String) {
    ADD_MORE("control_add_more"),
    TODO_LIST("control_todo_list"),
    PPT_OUTLINE("control_ppt_outline"),
}
