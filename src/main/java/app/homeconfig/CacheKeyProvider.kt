package app.homeconfig

/** The storage key of one cache entry. */
interface CacheKeyProvider {
    fun key(): String
}
