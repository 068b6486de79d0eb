package app.share

/**
 * Texts sent along with a shared link.
 */
object ShareTextFormatter {
    /** The title, then the link on its own line; a blank title leaves only the link. */
    fun formatMessage(title: String, link: String): String =
        if (title.isBlank()) link else "$title\n$link"

    /** The title followed by the app name; a blank title gives the app name alone. */
    fun formatSubject(title: String, appName: String): String = ShareTitleFormatter.formatTitle(title, appName)
}
