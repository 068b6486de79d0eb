/*
 * One run of parsed feedback text, and whether its tag config asked for highlight.
 */
package app.settings2

data class FeedbackRichTextSegment(
    val text: String,
    val highlighted: Boolean
)
