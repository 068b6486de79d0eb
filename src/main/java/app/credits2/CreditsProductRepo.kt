/*
 * Builds a stream of credit package snapshots. A cached response for the current free/trial status
 * is emitted first when present. A network fetch then runs, and if it returns a non-empty product
 * list, that list is saved to the same cache slot and emitted too. Collectors may therefore
 * receive zero, one or two snapshots. Failed fetches are only logged, and all work runs on the IO
 * dispatcher.
 */
package app.credits2

import app.landemex.LogRegistry
import app.membership.FeedState
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.feature.payment.data.PaymentProductRepository
import com.altavik.feature.payment.data.ScoreProductResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class CreditsProductRepo(
    private val api: PaymentApi,
    private val cache: PaymentProductRepository,
    private val benefit: FeedState,
) {
    fun observeProducts(): Flow<CreditsSnapshot> = flow {
        // Status is read once per collection, so the cache read and the save below use the same
        // free/trial key.
        val status = benefit.status

        val cached: ScoreProductResponse? = cache.fetchScoreProduct(status.isFree, status.inTrial)
        if (cached != null) {
            emit(
                CreditsSnapshot(
                    packages = cached.markProduct,
                    source = MemberPlan.CACHE,
                    appendContent = cached.appendContent,
                    noticeBanner = NoticeBannerParser.parseBanner(cached.appBannerCreditsNotice),
                ),
            )
        }

        when (val res = api.getScoreProducts()) {
            is ApiResult.Success -> {
                val fresh = res.data.data
                // An empty or missing list neither overwrites the cache nor emits, so a cached
                // snapshot stays the last value.
                if (fresh != null && !fresh.markProduct.isNullOrEmpty()) {
                    cache.saveScoreProduct(status.isFree, status.inTrial, fresh)
                    emit(
                        CreditsSnapshot(
                            packages = fresh.markProduct,
                            source = MemberPlan.NETWORK,
                            appendContent = fresh.appendContent,
                            noticeBanner = NoticeBannerParser.parseBanner(fresh.appBannerCreditsNotice),
                        ),
                    )
                }
            }
            else -> {
                val e = res.throwable
                if ((LogRegistry.isEnabled || LogRegistry.debugEnabled) && LogRegistry.loggers.isNotEmpty()) {
                    val msg = "mark/product_list failed: $res"
                    for (l in LogRegistry.loggers) l.w("CreditsProductRepo", msg, e)
                }
            }
        }
    }.flowOn(Dispatchers.IO)
}
