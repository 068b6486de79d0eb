/*
 * A sealed interface with exactly four outcomes, so a `when` over it is exhaustive.
 */
package app.landemex.submit

import app.ralvedor.CleanupResult
import com.altavik.shared.chatv2.landemex.domain.LandeMexSubmitInput

sealed interface LandeMexRestoreState {
    /**
     * Even this restored case may carry a null prepared submit input.
     */
    data class Restored(val preparedSubmitInput: LandeMexSubmitInput?) : LandeMexRestoreState
    data object SnapshotMissing : LandeMexRestoreState
    data object NotRestorable : LandeMexRestoreState
    /**
     * Keeps the rejecting CleanupResult for the caller.
     */
    data class CleanupRejected(val result: CleanupResult) : LandeMexRestoreState
}
