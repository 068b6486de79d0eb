package app.projectdetail2

/**
 * How much of a message a text-menu copy took; value goes into the copy tracking event.
 */
enum class CopyScope(val value: String) {
    SelectedText("selected_text"),
    FullMessage("full_message"),
}
