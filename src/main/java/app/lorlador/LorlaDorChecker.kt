/*
 * Calls the visit-info endpoint and keeps whether the latest successful reply allowed access,
 * warning every registered logger when a call fails. checkRegion refreshes the stored flag, and
 * isAllowed reads it without any network call.
 */
package app.lorlador

import app.landemex.LogRegistry
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.feature.main.limit.VisitInfoRequest

/**
 * Asks get_visit_info whether access is allowed and keeps the last known answer.
 */
class LorlaDorChecker internal constructor(
    private val api: VisitInfoApi,
) {
    /**
     * Volatile so that a value written by checkRegion on one thread is seen by isAllowed readers
     * on other threads; false until a check succeeds.
     */
    @Volatile
    private var allowed = false

    val isAllowed: Boolean
        get() = allowed

    suspend fun checkRegion(): Boolean {
        val result = api.fetchVisitInfo(VisitInfoRequest())

        when (result) {
            is ApiResult.Success -> {
                val response = result.data
                val visitInfo = response.data

                // True only when the response reports success, carries data, and limitStatus is
                // exactly 1; any other successful reply sets it back to false.
                allowed = response.isSuccess && visitInfo != null && visitInfo.limitStatus == 1
            }
            else -> {
                // A failed call leaves the earlier answer in place, so the method returns the last
                // known value.
                if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) &&
                    LogRegistry.loggers().isNotEmpty()) {
                    val msg = "get_visit_info failed: $result"
                    for (logger in LogRegistry.loggers()) {
                        logger.w(TAG, msg, null)
                    }
                }
            }
        }

        return allowed
    }

    companion object {
        private const val TAG = "LorlaDorChecker"
    }
}
