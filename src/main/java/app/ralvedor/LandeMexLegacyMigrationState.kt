package app.ralvedor

data class LandeMexLegacyMigrationState(
    val status: String? = null,
    val canSendQuery: Boolean? = null,
    val errorMessage: String? = null,
    val targetBannerShow: Boolean? = null,
) {
    /**
     * Merges a status update. Unknown statuses are ignored; without a new error message the previous
     * one is kept only for a failed status.
     */
    fun update(status: String?, canSendQuery: Boolean?, errorMessage: String?): LandeMexLegacyMigrationState {
        // Any status outside KNOWN_STATUSES becomes null here, so it counts as no status change
        // rather than overwriting the current one.
        val nextStatus = status?.takeIf { it in KNOWN_STATUSES }
        // A blank error message counts as absent. With nothing usable, the same instance is
        // returned unchanged.
        if (nextStatus == null && canSendQuery == null && errorMessage.isNullOrBlank()) return this
        val resolvedStatus = nextStatus ?: this.status
        val resolvedQuery = canSendQuery ?: this.canSendQuery
        // A new non-blank error wins. Otherwise the old error survives only if this update itself
        // says "failed", so any other update clears it. For example, failed with "x" followed by
        // update("ready", null, null) gives a null error.
        val resolvedError = errorMessage?.takeIf { it.isNotBlank() }
            ?: this.errorMessage.takeIf { nextStatus == "failed" }
        // targetBannerShow is never touched by update and keeps its previous value.
        return copy(
            status = resolvedStatus,
            canSendQuery = resolvedQuery,
            errorMessage = resolvedError,
        )
    }

    /** True when sending is disallowed and the migration has not failed. */
    val isQueryBlocked: Boolean get() = canSendQuery == false && status != "failed"

    /**
     * Same rule as isQueryBlocked, so a null canSendQuery never blocks sending.
     */
    val isSendBlocked: Boolean get() = isQueryBlocked

    companion object {
        /** Known migration status values; [update] ignores any other. */
        val KNOWN_STATUSES = setOf(
            "created",
            "exporting_context",
            "staging_files",
            "injecting_context",
            "ready",
            "failed",
        )
    }
}
