/*
 * Holds an optional name and avatar string; either may be null.
 */
package app.ralvedor

data class LandeMexAgentProfile(
    val name: String?,
    val avatar: String?,
)
