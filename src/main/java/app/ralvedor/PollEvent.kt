/*
 * Carries one polled event: type is required, and every other field is nullable with no default.
 */
package app.ralvedor

import kotlinx.serialization.json.JsonObject

/**
 * Raw and parsed content are separate properties, a String and a JsonObject, and nothing here
 * derives one from the other.
 */
data class PollEvent(
    val type: String,
    val cardType: String?,
    val status: String?,
    val backend: String?,
    val sessionId: String?,
    val projectId: String?,
    val connectionId: String?,
    val questionId: String?,
    val requestId: String?,
    val taskId: String?,
    val userId: String?,
    val action: String?,
    val eventContentRaw: String?,
    val eventContent: JsonObject?
)
