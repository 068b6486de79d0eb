/*
 * Reads a loosely shaped JSON banner value into a CreditsNoticeBanner. It accepts a bare string or
 * an object whose fields may use several key spellings, and returns null when no title text can be
 * found.
 */
package app.credits2

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

internal object NoticeBannerParser {
    fun parseBanner(j: JsonElement?): CreditsNoticeBanner? {
        if (j == null || j is JsonNull) return null
        if (j is JsonPrimitive) {
            val t = j.contentOrNull?.trim().orEmpty()
            if (t.isEmpty()) return null
            return CreditsNoticeBanner(title = t)
        }
        val o = j as? JsonObject ?: return null
        val main = firstNonBlankText(
            o,
            "title", "main_title", "mainTitle", "text", "notice", "content",
        )
        val sub = firstNonBlankText(
            o,
            "subtitle", "sub_title", "subTitle", "desc", "description", "sub_desc",
        )
        // A subtitle equal to the title is dropped. If only subtitle keys are set, as in
        // {"desc":"X"}, X becomes the title and the subtitle stays empty.
        val sub2 = if (sub == main) "" else sub
        val title = if (main.isNotBlank()) main else sub2
        if (title.isBlank()) return null
        val action = firstNonBlankText(
            o,
            "button_text", "buttonText", "btn_text", "action_text", "actionText", "cta", "cta_text",
        )
        return CreditsNoticeBanner(
            title = title,
            subtitle = if (main.isBlank()) "" else sub2,
            actionText = action,
        )
    }

    fun firstNonBlankText(obj: JsonObject, vararg keys: String): String {
        for (k in keys) {
            // Nested objects, arrays and JSON null are skipped, and the first key in list order
            // with non-blank trimmed text wins.
            val raw = (obj[k] as? JsonPrimitive)?.contentOrNull?.trim()
            if (!raw.isNullOrEmpty()) return raw
        }
        return ""
    }
}
