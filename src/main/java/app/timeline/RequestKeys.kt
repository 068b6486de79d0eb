/*
 * True when requestKey is the pending key but not the active resolved one; a null active
 * generation skips the generation check.
 */
package app.timeline

internal fun matchesRequestKey(
    pendingRequestKey: String?,
    requestKey: String,
    activeResolvedRequestKey: String?,
    currentAttemptGeneration: Long?,
    activeAttemptGeneration: Long?,
): Boolean = pendingRequestKey == requestKey && activeResolvedRequestKey != requestKey && (activeAttemptGeneration == null || currentAttemptGeneration == activeAttemptGeneration)
