/*
 * Either the writes and deletes to apply, plus the keys with timestamp conflicts or older remote
 * copies, or the set of inconsistent keys.
 */
package dynamictext

internal sealed interface ValidationResult {
    data class Valid(
        val keyUpserts: List<KeyUpsert>,
        val translationUpserts: List<TranslationUpsert>,
        val translationDeletes: Set<TranslationId>,
        val deletes: Set<String>,
        val timestampConflicts: Set<String>,
        val olderRemoteKeys: Set<String>,
    ) : ValidationResult

    data class Invalid(val inconsistentKeys: Set<String>) : ValidationResult
}
