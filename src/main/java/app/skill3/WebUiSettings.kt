package app.skill3

/** A prompt sent down by config wins; a missing or blank one falls back to the local default. */
object WebUiSettings {
    fun resolve(value: String?, default: () -> String): String =
        value?.takeIf { it.isNotBlank() } ?: default()
}
