/*
 * Wraps the payment API for credit queries on the IO dispatcher. The detail call turns failures
 * into a logged null, while the record call throws IllegalStateException on failure or an empty
 * body.
 */
package app.credits2

import app.landemex.LogRegistry
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.feature.payment.data.ScoreRecordRequest
import com.altavik.feature.payment.data.ScoreRecordResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ScoreRepository(private val api: PaymentApi) {

    suspend fun markDetail() = withContext(Dispatchers.IO) {
        when (val res = api.getScoreDetail()) {
            is ApiResult.Success -> res.data.data?.getNonZeroCredits()
            else -> {
                if ((LogRegistry.isEnabled || LogRegistry.debugEnabled) && LogRegistry.loggers.isNotEmpty()) {
                    val msg = "markDetail failed: $res"
                    // No throwable is passed here, so loggers only get the result's string form.
                    for (l in LogRegistry.loggers) l.w("ScoreDetailRepo", msg, null)
                }
                null
            }
        }
    }

    suspend fun markRecord(pageNum: Int, recordType: Int, pageSize: Int): ScoreRecordResponse =
        withContext(Dispatchers.IO) {
            // Arguments go to the request in page size, page number, record type order, unlike
            // this method's parameter order.
            val req = ScoreRecordRequest(pageSize, pageNum, recordType)
            when (val res = api.recordScore(req)) {
                is ApiResult.Success -> res.data.data ?: error("markRecord empty body")
                else -> error("markRecord failed: $res")
            }
        }

    companion object
}
