/*
 * Local copy of a text key: module, deletion flag and translation map.
 */
package dynamictext

internal data class LocalTextRecord(
    val key: String,
    val module: String,
    val isDeleted: Boolean,
    val translations: Map<String, TranslationRecord>,
)
