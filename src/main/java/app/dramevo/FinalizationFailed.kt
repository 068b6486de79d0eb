/*
 * Immutable value holding the SnapshotOperation tied to a failed finalization.
 */
package app.dramevo

data class FinalizationFailed(
    val operation: SnapshotOperation,
)
