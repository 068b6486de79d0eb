/*
 * One translated string with its last update time in milliseconds.
 */
package dynamictext

internal data class TranslationRecord(
    val value: String,
    val updatedAtMs: Long,
)
