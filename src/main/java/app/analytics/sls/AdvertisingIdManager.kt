package app.analytics.sls

import android.app.Application
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Fetches the advertising ID in the background and caches the first valid result.
 */
object AdvertisingIdManager {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Volatile so a value written by the background fetch is seen by getOaid on any thread. Empty
     * means nothing is cached yet.
     */
    @Volatile
    private var cachedOaid: String = ""
    /**
     * True while a fetch runs and after one succeeds. It is reset only on a blank result, so a
     * later call can retry.
     */
    private val fetchingFlag = AtomicBoolean(false)

    /**
     * get OAID value
     */
    fun getOaid(): String = cachedOaid

    /**
     * request fetch OAID asynchronously
     * This method does not block the calling thread;
     * It is allowed to call multiple times, but only the first valid value is cached.
     */
    fun fetchOaidAsync(app: Application) {
        // if fetched or fetching is in progress, do not call again
        if (cachedOaid.isNotBlank() || !fetchingFlag.compareAndSet(false, true)) {
            return
        }

        scope.launch {
            // Any exception from the reader is treated like a blank result.
            val oaid = runCatching {
                queryAdvertisingId(app)
            }.getOrDefault("")
            if (oaid.isNotBlank()) {
                cachedOaid = oaid
            } else {
                // could not fetch OAID, could retry later if needed
                fetchingFlag.set(false)
            }
        }
    }

    /**
     * Query OAID from third-party SDK, if available.
     */
    private fun queryAdvertisingId(application: Application): String {
        return OaidResolver.resolveAdvertisingId(application, "com.google.android.gms.ads.identifier.AdvertisingIdClient")
    }
}
