/*
 * Pairs a metadata validity flag with optional cached texts, keyed by string.
 */
package dynamictext

data class CacheRestore(
    val metadataValid: Boolean,
    val textsByKey: Map<String, String>? = null,
)
