/*
 * Snapshot of the applied offset and, once frozen, why incremental replay stopped.
 */
package app.cache

data class LandeMexAppliedReplayCursor(
    val offset: Long? = null,
    val frozenReason: LandeMexFrozenReason? = null,
    val recoveryReason: LandeMexRecoveryReason? = null,
    val incrementalIncomplete: Boolean = false
)
