/*
 * Recognises artifact types rendered as HTML by comparing trimmed, US-lowercased input against a
 * fixed set, e.g. " Website " matches; also picks the first non-blank of several strings.
 */
package app.artifact6

import java.util.Locale

object ArtifactHtmlTypes {
    val htmlTypes = setOf(
        "html",
        "website",
        "website_url",
        "website_search",
        "gen_html"
    )

    fun firstNonBlank(vararg values: String): String {
        return values.firstOrNull { it.isNotBlank() }.orEmpty()
    }

    fun isHtmlType(value: String): Boolean {
        return htmlTypes.contains(value.trim().lowercase(Locale.US))
    }

}
