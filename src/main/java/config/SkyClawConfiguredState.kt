package config

/**
 * The EvvaRen (agent) identity as configured for the signed-in user, as the session source
 * publishes it: its display name and avatar URL. [Default] is the state before any configuration
 * is known.
 */
data class SkyClawConfiguredState(
    val name: String,
    val avatar: String,
) {
    companion object {
        val Default = SkyClawConfiguredState("", "")
    }
}
