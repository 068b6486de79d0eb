/*
 * Text key read from a sync response, with module, deletion flag and translations.
 */
package dynamictext

internal data class RemoteTextRecord(
    val key: String,
    val module: String,
    val isDeleted: Boolean,
    val translations: Map<String, TranslationRecord>,
)
