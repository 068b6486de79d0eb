/*
 * Takes string actions through StringCallback, trims them, and submits each non-blank one to the
 * notice-action endpoint on a background coroutine. A failed submission is only logged as a
 * warning and is never reported back to the caller.
 */
package benefit

import app.callback.StringCallback
import app.landemex.LogRegistry
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.core.benefit.PlgNoticeActionRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class BenefitActionSubmitter(
    private val api: BenefitApi,
) : StringCallback {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later actions still
     * submit.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override fun onValue(action: String) {
        val notice = action.trim()
        // Input such as "  " trims to empty and is dropped without sending any request.
        if (notice.isEmpty()) return
        scope.launch {
            val result = api.submitNoticeAction(PlgNoticeActionRequest(notice))
            // Any result that is not Success counts as a failure here.
            if (result !is ApiResult.Success<*>) {
                // Warn every registered log sink when logging is switched on.
                if ((LogRegistry.isEnabled || LogRegistry.forceLog) && LogRegistry.loggers.isNotEmpty()) {
                    val message = "submit plg notice action failed action=$notice result=$result"
                    for (sink in LogRegistry.loggers) {
                        sink.w("PlgNoticeAction", message, null)
                    }
                }
            }
        }
    }

    companion object
}
