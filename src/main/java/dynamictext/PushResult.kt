/*
 * Push outcome: changed keys, last success time and optional conflict sets, or a failure reason.
 */
package dynamictext

internal sealed interface PushResult {
    data class Success(
        val changedKeys: Set<String>,
        val lastSuccessAtMs: Long,
        val timestampConflicts: Set<String> = emptySet(),
        val olderRemoteKeys: Set<String> = emptySet(),
    ) : PushResult

    data class Failure(val reason: String) : PushResult
}
