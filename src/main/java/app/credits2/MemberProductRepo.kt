/*
 * Supplies member product snapshots and the H5 guide recharge config by combining the payment API,
 * a per-token product cache and a bundled asset seed. The product flow first emits a cached
 * snapshot, or the seed snapshot if there is none. It then emits a network snapshot when the
 * server returns a non-empty list, and writes that list to the cache under the account token.
 * Failed calls are logged as LogRegistry warnings. They become a null config, or no second
 * emission, rather than an error.
 */
package app.credits2

import app.landemex.LogRegistry
import app.result.SdkApi
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.feature.payment.data.H5GuideRechargeConfig
import com.altavik.feature.payment.data.NewPListRequest
import com.altavik.feature.payment.data.PaymentProductRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext

class MemberProductRepo(
    private val api: PaymentApi,
    private val cache: PaymentProductRepository,
    private val seed: ProductSeedLoader,
    private val account: SdkApi,
) {

    /**
     * Runs on the IO dispatcher. Any non-Success result yields null, and so does a Success whose
     * inner data is null.
     */
    suspend fun loadH5GuideRechargeConfig(): H5GuideRechargeConfig? = withContext(Dispatchers.IO) {
        when (val r = api.getH5GuideRechargeConfig()) {
            is ApiResult.Success -> r.data.data
            else -> {
                // Warns every registered logger only when logging is enabled or forced and at
                // least one logger exists.
                if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                    val message = "h5GuideRechargeConfig failed: $r"
                    for (logger in LogRegistry.loggers()) {
                        logger.w("MemberProductRepo", message, null)
                    }
                }
                null
            }
        }
    }

    /**
     * Two-phase: emit cached/seed first, then network result.
     */
    fun observeMemberProducts(request: NewPListRequest): Flow<ProductsSnapshot> = flow {
        // The token is read once and used for both the cache read and the cache write. Without a
        // token the cache is bypassed in both directions, and phase 1 falls back to the seed.
        val token = account.token

        // --- Phase 1: cached or seed ---
        val cached = if (token != null) cache.fetchMemberProduct(token) else null
        // A cached response with an empty list counts as a miss, so the seed is shown instead.
        if (cached != null && cached.list.isNotEmpty()) {
            emit(cached.toSnapshot(MemberPlan.CACHE))
        } else {
            emit(seed.loadMemberProductsSeed().toSnapshot(MemberPlan.SEED))
        }

        // --- Phase 2: network ---
        when (val r = api.getNewPList(request)) {
            is ApiResult.Success -> {
                val data = r.data.data
                // A Success with null data or an empty list emits nothing and leaves the cache
                // unchanged, so the phase 1 snapshot stays the latest value.
                if (data != null && data.list.isNotEmpty()) {
                    if (token != null) {
                        cache.saveMemberProduct(token, data)
                    }
                    emit(data.toSnapshot(MemberPlan.NETWORK))
                }
            }
            else -> {
                val throwable = r.throwable
                if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                    val message = "new_plist failed: $r"
                    for (logger in LogRegistry.loggers()) {
                        logger.w("MemberProductRepo", message, throwable)
                    }
                }
            }
        }
    }.flowOn(Dispatchers.IO)
}
