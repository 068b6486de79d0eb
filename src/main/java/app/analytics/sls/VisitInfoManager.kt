/*
 * Fetches the visitor's country ISO code once in the background and caches it; getVisitInfo
 * returns an empty string until a fetch succeeds. An atomic flag keeps one request in flight. The
 * flag is cleared only when nothing was cached, so a failed or empty result allows another
 * fetchVisitInfo call.
 */
package app.analytics.sls

import android.app.Application
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.feature.main.limit.VisitInfoRequest
import dagger.hilt.android.EntryPointAccessors
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object VisitInfoManager {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    @Volatile
    private var cachedVisitInfo: String = ""
    private val fetchingFlag = AtomicBoolean(false)

    fun getVisitInfo(): String = cachedVisitInfo

    fun fetchVisitInfo(app: Application) {
        if (cachedVisitInfo.isNotBlank() || !fetchingFlag.compareAndSet(false, true)) return

        scope.launch {
            try {
                val result = runCatching {
                    val service = EntryPointAccessors.fromApplication(app, VisitInfoServiceProvider::class.java).visitInfoService
                    service.fetchVisitInfo(VisitInfoRequest())
                }.getOrNull()
                // Only a Success whose body reports isSuccess is used. Errors, thrown exceptions
                // and failed bodies all end in an empty string, which leaves the cache unchanged.
                val response = (result as? ApiResult.Success)?.data?.takeIf { it.isSuccess }
                val data = response?.data
                val visitInfo =  data?.countryIsoCode ?: ""
                if (visitInfo.isNotBlank()) {
                    cachedVisitInfo = visitInfo
                }
            } finally {
                // allow a later retry when nothing was cached
                if (cachedVisitInfo.isBlank()) {
                    fetchingFlag.set(false)
                }
            }
        }
    }
}
