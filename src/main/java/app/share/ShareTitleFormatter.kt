package app.share

/**
 * The title shown on a shared card.
 */
object ShareTitleFormatter {
    /** The title followed by the app name; a blank title gives the app name alone. */
    fun formatTitle(title: String, appName: String): String =
        if (title.isBlank()) appName else "$title - $appName"
}
