/*
 * Supplies a fixed default locale and a one-entry fallback chain, both "zh", along with a static
 * list of thirteen supported locale tags.
 */
package dynamictext

import android.content.Context

class LocaleResolver(
    private val context: Context,
) {
    fun getDefaultLocale(): String = "zh"

    fun getFallbackChain(): List<String> = listOf("zh")

    companion object {
        val SUPPORTED_LOCALES =
            listOf(
                "en",
                "es",
                "ja",
                "zh-CN",
                "zh-TW",
                "ko",
                "nl",
                "pl",
                "it",
                "pt",
                "fr",
                "de",
                "ar",
            )
    }
}
