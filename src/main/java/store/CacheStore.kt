package store

import app.nativecache.NativeCacheDao
import java.time.Clock

/** The native media cache's store: its DAO and the clock its entries are dated by. */
class CacheStore(
    val dao: NativeCacheDao,
    val clock: Clock,
)
