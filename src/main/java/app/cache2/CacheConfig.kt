/*
 * Bundles a cache store and clock with a volatile, adjustable time-to-live that defaults to 300
 * seconds.
 */
package app.cache2

import java.time.Clock

import store.CacheStore

class CacheConfig(
    val store: CacheStore,
    val clock: Clock,
) {
    @Volatile
    var ttlSeconds: Int = 300

    companion object
}
