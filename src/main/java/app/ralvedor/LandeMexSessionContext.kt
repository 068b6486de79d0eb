/*
 * Groups session fields; every property is nullable yet has no default, so callers must pass each
 * one explicitly.
 */
package app.ralvedor

data class LandeMexSessionContext(
    val sessionId: String?,
    val threadId: String?,
    val activeTurnId: String?,
    val requestId: String?,
    val backend: String?,
    val protocolMode: String?,
    val draining: Boolean?,
    val schemaVersion: Int?,
    val agentProfile: LandeMexAgentProfile?,
)
