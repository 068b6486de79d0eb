/*
 * Holds one item as an immutable data class, so equality, hashCode and copy() cover every field;
 * only stableId, turnId, method and content lack defaults.
 */
package app.ralvedor

/**
 * Since every property is val, updates go through copy(); omitted arguments become null, an empty
 * diagnostics set, ItemStatus.Unknown and ItemCompleteness.Complete.
 */
data class LandeMexItem(
    val stableId: String,
    val itemId: String? = null,
    val clientId: String? = null,
    val cardId: String? = null,
    val turnId: String,
    val questionId: String? = null,
    val requestId: String? = null,
    val type: String? = null,
    val method: String,
    val lifecycle: ItemStatus = ItemStatus.Unknown,
    val completeness: ItemCompleteness = ItemCompleteness.Complete,
    val content: ThreadItem,
    val display: LandeMexItemDisplay? = null,
    val firstOffset: Long? = null,
    val latestOffset: Long? = null,
    val displayOrderKey: Long? = null,
    val connectionEpoch: Long? = null,
    val source: EventSource? = null,
    val authoritativeSnapshotShape: EventKind? = null,
    val forwardedUserMessageMethod: String? = null,
    val diagnostics: Set<String> = emptySet(),
    val localRestoreToken: RestoreToken? = null,
    val localFailure: LandeMexLocalItemFailure? = null,
    val latestStateVersion: LandeMexItemVersion? = null,
)
