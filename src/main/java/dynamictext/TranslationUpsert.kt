/*
 * One translation to insert or replace, addressed by key and locale.
 */
package dynamictext

internal data class TranslationUpsert(
    val key: String,
    val locale: String,
    val value: String,
    val updatedAtMs: Long,
)
