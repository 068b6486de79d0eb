/*
 * Defines a closed set of sync issue values. Each case is a data class holding the statuses,
 * families, notification kinds or field involved, so a `when` over ItemSyncIssue can be exhaustive
 * and issues compare by value.
 */
package app.ralvedor

sealed interface ItemSyncIssue {
    data class InvalidTransition(
        val previousLifecycle: ItemStatus,
        val incomingEventKind: ItemNotificationKind
    ) : ItemSyncIssue

    data class SnapshotContractConflict(
        val expectedFamily: ItemFamily,
        val actualFamily: ItemFamily
    ) : ItemSyncIssue

    data class IncompleteAuthoritativeItemSnapshot(
        val itemFamily: ItemFamily,
        val field: ItemFieldKind
    ) : ItemSyncIssue

    data class UnsupportedSnapshotContract(
        val incomingEventKind: ItemNotificationKind,
        val actualFamily: ItemFamily
    ) : ItemSyncIssue

    /**
     * Unlike the other cases, actualFamily here is nullable, and the issue also records the method
     * as a plain string.
     */
    data class PatchContractConflict(
        val method: String,
        val expectedFamily: ItemFamily,
        val actualFamily: ItemFamily?
    ) : ItemSyncIssue

    data class TerminalConflict(
        val previousLifecycle: ItemStatus,
        val incomingLifecycle: ItemStatus
    ) : ItemSyncIssue

    data class UnauthorizedTerminalCalibration(
        val lifecycle: ItemStatus,
        val incomingEventKind: ItemNotificationKind
    ) : ItemSyncIssue
}
