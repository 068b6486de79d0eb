package app.timeline

/**
 * A feed row's text: a string resource, or text as it came (a notice's message, a status label).
 */
sealed interface TimelineText {
    data class Resource(val resId: Int) : TimelineText

    data class Text(val value: String) : TimelineText
}
