/*
 * Defines which upload status changes are allowed and which statuses count as terminal. A fixed
 * map lists the allowed next statuses for each status, and canTransition checks a proposed move
 * against it. isTerminal checks a separate set. Nothing is mutable, so calls need no order.
 */
package upload2

internal object UploadStateMachine {
    /**
     * Both failure states and CANCELED can lead only back to WAITING or to REMOVED. REMOVED has no
     * outgoing moves.
     */
    private val transitions: Map<UploadStatus, Set<UploadStatus>> = mapOf(
        UploadStatus.WAITING to setOf(
            UploadStatus.START_UPLOADING,
            UploadStatus.UPLOAD_FAILED,
            UploadStatus.CANCELED,
            UploadStatus.REMOVED,
        ),
        UploadStatus.START_UPLOADING to setOf(
            UploadStatus.UPLOADING,
            UploadStatus.UPLOAD_FAILED,
            UploadStatus.UPLOADED,
            UploadStatus.CANCELED,
            UploadStatus.REMOVED,
        ),
        UploadStatus.UPLOADING to setOf(
            UploadStatus.UPLOADING,
            UploadStatus.UPLOAD_FAILED,
            UploadStatus.UPLOADED,
            UploadStatus.CANCELED,
            UploadStatus.REMOVED,
        ),
        UploadStatus.UPLOADED to setOf(
            UploadStatus.PARSING,
            UploadStatus.REMOVED,
        ),
        UploadStatus.PARSING to setOf(
            UploadStatus.PARSING,
            UploadStatus.PARSE_SUCCESS,
            UploadStatus.PARSE_FAILED,
            UploadStatus.UPLOAD_FAILED,
            UploadStatus.CANCELED,
            UploadStatus.REMOVED,
        ),
        UploadStatus.UPLOAD_FAILED to setOf(UploadStatus.WAITING, UploadStatus.REMOVED),
        UploadStatus.PARSE_FAILED to setOf(UploadStatus.WAITING, UploadStatus.REMOVED),
        UploadStatus.CANCELED to setOf(UploadStatus.WAITING, UploadStatus.REMOVED),
        UploadStatus.PARSE_SUCCESS to setOf(UploadStatus.REMOVED),
        UploadStatus.REMOVED to emptySet(),
    )

    /**
     * Terminal differs from having no outgoing moves: UPLOAD_FAILED, PARSE_FAILED and CANCELED can
     * still move to WAITING.
     */
    private val terminalStatuses = setOf(
        UploadStatus.PARSE_SUCCESS,
        UploadStatus.UPLOAD_FAILED,
        UploadStatus.PARSE_FAILED,
        UploadStatus.CANCELED,
        UploadStatus.REMOVED,
    )

    fun canTransition(
        from: UploadStatus,
        to: UploadStatus,
    ): Boolean {
        // Moves to the same status pass even where the map omits them, e.g. WAITING to WAITING or
        // REMOVED to REMOVED.
        if (from == to) {
            return true
        }
        // A from-status absent from the map gives null, and comparing with true turns that into
        // false.
        return transitions[from]?.contains(to) == true
    }

    fun isTerminal(status: UploadStatus): Boolean = status in terminalStatuses
}
