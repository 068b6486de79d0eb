/*
 * Why content failed: session acquisition failed with its own reason, or the runtime reported a
 * state.
 */
package app.landemex.render

import app.ralvedor.RuntimeState

sealed interface LandeMexContentErrorReason {
    data class Acquire(
        val reason: SessionAcquireReason,
    ) : LandeMexContentErrorReason

    data class Runtime(
        val state: RuntimeState,
    ) : LandeMexContentErrorReason
}
