/*
 * Agent name and avatar URL, both required, no defaults.
 */
package app.evvaren.config

data class EvvaRenConfiguredSnapshot(
    val agentName: String,
    val avatarUrl: String,
)
