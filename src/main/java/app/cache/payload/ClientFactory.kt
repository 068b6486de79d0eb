package app.cache.payload

/** Gives the cache scope (user, environment, channel, session) that a session's stored data lives under. */
interface ClientFactory {
    // Uses "android" as the channel type when none is given
    fun createClient(sessionId: String, channelType: String = "android"): ChatV2CacheScope
}
