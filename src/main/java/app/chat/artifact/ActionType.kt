package app.chat.artifact

/** What the user can do with an artifact card. */
enum class ActionType {
    View,
    Download,
    Quote,
    Run,
}
