/*
 * Holds an OkHttp client and a CacheConfig alongside one shared IO coroutine scope and a
 * concurrent upload-job map.
 */
package app.network2

import app.cache2.CacheConfig
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okhttp3.OkHttpClient

class NetworkContext(
    val okHttpClient: OkHttpClient,
    val repository: CacheConfig
) {
    companion object

    /**
     * SupervisorJob keeps one failed child from cancelling the others.
     */
    val scope: CoroutineScope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO
    )

    val uploadJobs: ConcurrentHashMap<Any, Any> = ConcurrentHashMap()
}
