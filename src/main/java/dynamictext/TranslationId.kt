/*
 * Identifies one translation by text key and locale, for example for deletion.
 */
package dynamictext

internal data class TranslationId(
    val key: String,
    val locale: String,
)
