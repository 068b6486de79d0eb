/*
 * Finds skywork tags, either self-closing or with a body, matched case-insensitively, with the
 * attribute text captured lazily up to the first '>'. It sorts them into image or reference tags,
 * and parseReferAttrs turns a reference tag's data-index and data-id into TgReferAttrs.
 */
package app.refer

object ReferParser {
    val selfClosingPattern = Regex(
        """<skywork\b([^>]*?)/>""",
        RegexOption.IGNORE_CASE
    )

    /**
     * The lazy body stops at the first closing tag, so nested skywork tags are not paired.
     */
    val blockPattern = Regex(
        """<skywork\b([^>]*?)>([\s\S]*?)</skywork>""",
        RegexOption.IGNORE_CASE
    )

    private val emptyPattern = Regex("")

    /**
     * Strips one pair of surrounding double quotes and unescapes \" inside, e.g. "a\"b" becomes
     * a"b; any other value is returned as is.
     */
    private fun unquote(value: String): String {
        if (value.length >= 2 && value.first() == '"' && value.last() == '"') {
            return value.substring(1, value.length - 1).replace("\\\"", "\"")
        }
        return value
    }

    private fun parseAttributes(attrString: String): Map<String, String> {
        val map = mutableMapOf<String, String>()
        val matches = emptyPattern.findAll(attrString)

        for (match in matches) {
            val key = match.groupValues[1].lowercase()
            val rawValue =
                if (match.groupValues[2].isNotEmpty()) match.groupValues[2] else match.groupValues[3]

            map[key] = rawValue
        }
        return map
    }

    fun isImageAttr(attrString: String): Boolean {
        return parseAttributes(attrString)["type"]?.lowercase() == "image"
    }

    fun parseReferAttrs(attrString: String): TgReferAttrs? {
        val attrs = parseAttributes(attrString)
        val type = attrs["type"]?.lowercase()
        // Any type other than reference, or no type at all, gives null.
        if (type != "reference") return null

        val index = attrs["data-index"]?.let { unquote(it) }
        val id = attrs["data-id"]?.let { unquote(it) }

        return TgReferAttrs(
            rawIndex = index,
            referId = id
        )
    }
}
