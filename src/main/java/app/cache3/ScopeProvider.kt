package app.cache3

/** Gives the cache scope (user, environment, session) that a session's stored data lives under. */
interface ScopeProvider {
    fun createScope(sessionId: String): LandeMexCacheScope
}
