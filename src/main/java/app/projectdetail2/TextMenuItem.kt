package app.projectdetail2

/**
 * An entry of the message text menu (long press on a chat message); value goes into the menu
 * tracking events.
 */
enum class TextMenuItem(val value: String) {
    Copy("copy"),
    SelectText("select_text"),
    Report("report"),
}
