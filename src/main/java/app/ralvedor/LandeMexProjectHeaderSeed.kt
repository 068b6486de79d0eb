/*
 * Holds an agent name and avatar URL, with an optional model key.
 */
package app.ralvedor

data class LandeMexProjectHeaderSeed(
    val agentName: String,
    val avatarUrl: String,
    val agentModelKey: String?,
)
