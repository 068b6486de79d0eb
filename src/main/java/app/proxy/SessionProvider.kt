package app.proxy

/**
 * Provides access to the current session.
 */
interface SessionProvider {
    /**
     * The current ProxySession instance.
     */
    val session: ProxySession?
}
