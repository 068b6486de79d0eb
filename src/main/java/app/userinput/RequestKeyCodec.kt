/*
 * Builds and parses string keys that tag a question id as aimed at either the other-answer input
 * or the free-text input. decodeKey reverses both encoders, so encodeOtherKey("q1") gives
 * "other:q1", which decodes back to Other with id "q1".
 */
package app.userinput

object RequestKeyCodec {
    fun encodeOtherKey(questionId: String): String {
        return "other:$questionId"
    }

    fun encodeTextKey(questionId: String): String {
        return "text:$questionId"
    }

    // Returns null for unknown prefixes and for keys whose question id is blank
    fun decodeKey(requestKey: String): ParsedKey? {
        // Only the leading prefix is removed, so "text:a:b" yields id "a:b". The blank check runs
        // after parsing, so "text:" returns null.
        return when {
            requestKey.startsWith("other:") -> ParsedKey(
                target = RequestKeyTarget.Other,
                questionId = requestKey.removePrefix("other:"),
            )
            requestKey.startsWith("text:") -> ParsedKey(
                target = RequestKeyTarget.Text,
                questionId = requestKey.removePrefix("text:"),
            )
            else -> null
        }?.takeIf { it.questionId.isNotBlank() }
    }

    data class ParsedKey(
        val target: RequestKeyTarget,
        val questionId: String,
    )
}
