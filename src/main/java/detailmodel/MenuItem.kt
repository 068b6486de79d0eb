package detailmodel

/**
 * One entry of a chat message's long-press menu: [key] says what it does (one of the constants
 * below), [title] is the text shown.
 */
data class MenuItem(val key: String, val title: String) {
    companion object {
        const val COPY = "copy"
        const val SELECT_TEXT = "select_text"
        const val REPORT = "report"
        const val EDIT = "edit"
    }
}
