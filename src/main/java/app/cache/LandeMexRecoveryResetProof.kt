/*
 * Conditions that must all hold before the tracker clears a freeze and takes coveredOffset.
 */
package app.cache

data class LandeMexRecoveryResetProof(
    val authoritative: Boolean,
    val complete: Boolean,
    val matchingScope: Boolean,
    val cursorConsistent: Boolean,
    val turnItemsConsistent: Boolean,
    val coveredOffset: Long? = null,
    val heldRequestsResolved: Boolean = true,
    val resetReason: String
)
