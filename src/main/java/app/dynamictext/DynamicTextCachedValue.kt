/*
 * One key's text in a single locale, as returned by getTranslationsForLocale.
 */
package app.dynamictext

data class DynamicTextCachedValue(
    val languageKey: String,
    val textValue: String,
)
