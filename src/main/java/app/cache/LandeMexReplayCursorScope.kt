/*
 * Identifies the stored cursor for a user, environment and session.
 */
package app.cache

data class LandeMexReplayCursorScope(
    val uid: String?,
    val env: String,
    val sessionId: String,
    val protocolFamily: String = "code-native"
) {
    val isUsable: Boolean
        get() = !uid.isNullOrBlank() && env.isNotBlank() && sessionId.isNotBlank()

    companion object {
        // The uid is null here, so isUsable is false and the tracker neither loads nor saves
        // offsets.
        fun forSession(sessionId: String): LandeMexReplayCursorScope =
            LandeMexReplayCursorScope(uid = null, env = "process-only", sessionId = sessionId)
    }
}
