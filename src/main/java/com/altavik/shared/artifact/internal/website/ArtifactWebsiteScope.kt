/*
 * Holds a session id and an optional website id, both normalized by create.
 */
package com.altavik.shared.artifact.internal.website

data class ArtifactWebsiteScope private constructor(
    val sessionId: String,
    val websiteId: String?
) {
    companion object {
        /**
         * Both are trimmed; an empty session id throws IllegalArgumentException, and a blank
         * website id becomes null.
         */
        fun create(sessionId: String, websiteId: String?): ArtifactWebsiteScope =
            ArtifactWebsiteScope(
                sessionId = sessionId.trim().ifEmpty { throw IllegalArgumentException("session_id is empty") },
                websiteId = websiteId?.trim()?.takeIf { it.isNotEmpty() }
            )
    }
}
