package app.landemex.submit

/** What the chat shows when a submit is turned away: nothing, a blocked notice or a text. */
sealed interface ChatCard {
    data object Empty : ChatCard

    data object Blocked : ChatCard

    data class Text(val text: String) : ChatCard
}
