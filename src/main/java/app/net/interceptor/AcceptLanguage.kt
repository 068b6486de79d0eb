/*
 * Turns a language tag, or the default locale when the tag is null or blank, into an
 * Accept-Language value of one tag listed twice, the second time with q=0.9.
 */
package app.net.interceptor

import java.util.Locale

object AcceptLanguage {
    private val TraditionalChineseRegions = setOf("TW", "HK", "MO")

    fun fromTag(tag: String?): String {
        val normalizedTag = tag?.trim().orEmpty()
        val locale = if (normalizedTag.isBlank()) {
            Locale.getDefault()
        } else {
            Locale.forLanguageTag(normalizedTag)
        }
        return buildHeaderValue(locale)
    }

    fun buildHeaderValue(locale: Locale): String {
        val langTag = resolveLanguageTag(locale)
        return "$langTag,$langTag;q=0.9"
    }

    /**
     * For "zh-TW" or "zh-Hant-CN" this gives "zh-hant", and for "zh-CN" plain "zh". A locale with
     * no language, such as one parsed from "und", falls back to "en".
     */
    private fun resolveLanguageTag(locale: Locale): String {
        val lang = locale.language.lowercase(Locale.US)
        if (lang != "zh") {
            val langCountry = locale.toLanguageTag()
                .substringBefore('-')
                .lowercase(Locale.US)
            val resolved = lang.ifBlank { langCountry }.takeIf { it.isNotBlank() && it != "und" }
            return resolved ?: "en"
        }

        val isTraditional = locale.script.lowercase(Locale.US) == "hant" ||
            locale.country.uppercase(Locale.US) in TraditionalChineseRegions
        return if (isTraditional) "zh-hant" else "zh"
    }
}
