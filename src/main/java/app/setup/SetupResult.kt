package app.setup

/** What one refresh of the start-up configuration came to (app.homeconfig.HomeConfigStore). */
sealed class SetupResult {
    /** The cached configuration is still fresh, so nothing was fetched. */
    data object Skipped : SetupResult()

    /** A new configuration was fetched and stored. */
    data object Updated : SetupResult()

    /** Every attempt failed; [message] is the last failure's. */
    data class Failed(val message: String) : SetupResult()
}
