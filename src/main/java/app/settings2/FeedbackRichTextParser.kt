/*
 * Splits feedback text into plain and highlighted segments by matching rich-text tags, keeping the
 * text before, between and after them in order.
 */
package app.settings2

internal object FeedbackRichTextParser {
    /**
     * Group 1 is the config attribute and group 2 the inner text; the inner text cannot contain
     * '<', so nested tags never match.
     */
    private val richTextPattern = Regex(
        pattern = "<rich-text\\s+config=\"([^\"]*?)\">([^<]*?)</rich-text>",
        option = RegexOption.IGNORE_CASE
    )

    fun parseSegments(raw: String): List<FeedbackRichTextSegment> {
        val matches = richTextPattern.findAll(raw).toList()
        // With no tags, the whole input becomes one plain segment.
        if (matches.isEmpty()) {
            return listOf(FeedbackRichTextSegment(text = raw, highlighted = false))
        }

        val segments = ArrayList<FeedbackRichTextSegment>().apply {
            var cursor = 0
            matches.forEach { match ->
                if (match.range.first > cursor) {
                    add(
                        FeedbackRichTextSegment(
                            text = raw.substring(cursor, match.range.first),
                            highlighted = false
                        )
                    )
                }
                // For example, a<rich-text config="highlight">b</rich-text>c gives three segments:
                // a, then b highlighted, then c.
                add(
                    FeedbackRichTextSegment(
                        text = match.groupValues[2],
                        highlighted = match.groupValues[1].contains("highlight", ignoreCase = true)
                    )
                )
                // range.last is inclusive, hence the +1.
                cursor = match.range.last + 1
            }
            if (cursor < raw.length) {
                add(
                    FeedbackRichTextSegment(
                        text = raw.substring(cursor),
                        highlighted = false
                    )
                )
            }
        }

        return segments
    }
}
