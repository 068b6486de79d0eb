package app.heartbeat

/**
 * Once registering a network callback has failed, later monitors skip registering and take the
 * network as available.
 */
object NetworkCallbackGuard {
    @Volatile
    private var registrationFailed = false

    fun isNetworkCallbackDisabled(): Boolean = registrationFailed

    fun markRegistrationFailed() {
        registrationFailed = true
    }
}
