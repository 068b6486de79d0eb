/*
 * Checks named {{placeholder}} templates across languages and rewrites them into positional
 * {{__dynamic_arg_N}} markers, which fillTemplate later replaces with arguments. resolveTemplates
 * parses every language, requires one shared placeholder set and numbers names by first appearance
 * in a base language. Any brace outside a recognised marker makes either stage report malformed.
 */
package dynamictext

class TemplateRenderer {
    fun parseTemplate(value: String): ParseResult {
        val placeholders = PLACEHOLDER_REGEX.findAll(value).toList()
        // Every well-formed placeholder is removed first, so any brace left over marks the
        // template malformed, as in "{name}" or "{{1x}}".
        val delimitersOutsidePlaceholders =
            PLACEHOLDER_REGEX
                .replace(value, "")
                .any { it == '{' || it == '}' }
        if (delimitersOutsidePlaceholders) {
            return ParseResult.Malformed
        }
        // Only first appearances are kept, so "{{a}} {{b}} {{a}}" gives the order [a, b].
        val order = placeholders.map { it.groupValues[1] }.distinct()
        return ParseResult.Success(
            names = order.toSet(),
            order = order,
        )
    }

    fun resolveTemplates(templates: Map<String, String>): ResolveResult {
        if (templates.isEmpty()) return ResolveResult.Success(emptyMap())
        val parsed =
            linkedMapOf<String, ParseResult.Success>()
        for ((lang, t) in templates) {
            val templateParsed = parseTemplate(t)
            if (templateParsed !is ParseResult.Success) {
                return ResolveResult.Failure("$lang has malformed placeholders")
            }
            parsed[lang] = templateParsed
        }
        // The base is "zh" if present, else "en", else the alphabetically smallest language key,
        // and every other language must have exactly its set of names.
        val base =
            SUPPORTED_LANGUAGES.firstOrNull { parsed.containsKey(it) }
                ?: parsed.keys.minOrNull()
                ?: return ResolveResult.Success(emptyMap())
        val names = parsed.getValue(base).names
        val mismatched = parsed.entries.firstOrNull { it.value.names != names }
        if (mismatched != null) {
            return ResolveResult.Failure("${mismatched.key} has inconsistent placeholders")
        }
        // Each name becomes its index in the base order, so with a base of "{{a}}-{{b}}" the
        // template "{{b}} {{a}}" renders as "{{__dynamic_arg_1}} {{__dynamic_arg_0}}".
        val orderIndex = parsed.getValue(base).order.withIndex().associate { it.value to it.index }
        val rendered = linkedMapOf<String, String>()
        for ((lang, t) in templates) {
            val result =
                PLACEHOLDER_REGEX.replace(t) { match ->
                    "{{__dynamic_arg_${orderIndex.getValue(match.groupValues[1])}}}"
                }
            rendered[lang] = result
        }
        return ResolveResult.Success(rendered)
    }

    fun fillTemplate(
        template: String,
        arguments: List<Any>,
    ): RenderResult {
        val matches = DYNAMIC_ARG_REGEX.findAll(template).toList()
        if (DYNAMIC_ARG_REGEX.replace(template, "").let { it.contains("{") || it.contains("}") }) {
            return RenderResult.Malformed
        }
        val indexes = matches.map { it.groupValues[1].toInt() }
        val expected = indexes.maxOrNull()?.plus(1) ?: 0
        // The indexes must cover 0 to the maximum with no gaps, so markers 0 and 2 alone fail, and
        // a template with no markers expects zero arguments.
        if (indexes.toSet() != (0 until expected).toSet()) {
            return RenderResult.Malformed
        }
        if (arguments.size != expected) {
            return RenderResult.CountMismatch(expected, arguments.size)
        }
        val value =
            DYNAMIC_ARG_REGEX.replace(template) { match ->
                arguments[match.groupValues[1].toInt()].toString()
            }
        return RenderResult.Success(value)
    }

    companion object {
        private val SUPPORTED_LANGUAGES = listOf("zh", "en")
        private val PLACEHOLDER_REGEX = Regex("""\{\{([A-Za-z_][A-Za-z0-9_]*)\}\}""")
        private val DYNAMIC_ARG_REGEX = Regex("""\{\{__dynamic_arg_([0-9]+)\}\}""")
    }
}
