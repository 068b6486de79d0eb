package config

/** The configured EvvaRen identity that SessionSource.fetchSession hands back: name and avatar. */
data class SkyClawConfSummary(
    val name: String,
    val avatar: String,
)
