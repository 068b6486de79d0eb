package dynamictext

internal sealed interface ValidationResult {
    /**
     * Invalid carries only the inconsistent keys; Valid groups the checked changes by kind.
     */
    data class Valid(
        val keyUpserts: List<String>,
        val translationUpserts: List<TranslationUpsert>,
        val translationDeletes: Set<TranslationId>,
        val deletes: Set<TranslationId>,
        val timestampConflicts: Set<TranslationId>,
        val olderRemoteKeys: Set<TranslationId>,
    ) : ValidationResult

    data class Invalid(val inconsistentKeys: Set<String>) : ValidationResult
}
