package app.credits2

import com.altavik.feature.payment.data.PaymentProductRepository
import com.altavik.feature.payment.billing.StoreProductInfo
import payment.ConsentManager
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Caches store product prices ([StoreProductInfo]) by product id.
 *
 * It keeps an in-memory map and uses the snapshot stored in [PaymentProductRepository]
 * as its disk backing. Fresh prices are loaded through [ConsentManager.updateTags].
 */
class BillingProductCache internal constructor(
    private val billing: ConsentManager,
    private val cache: PaymentProductRepository,
) {

    // In-memory prices keyed by product id.
    private val productsById: ConcurrentHashMap<String, StoreProductInfo> = ConcurrentHashMap()

    // Set once the disk snapshot has been merged into productsById.
    @Volatile
    private var loaded: Boolean = false

    /**
     * Returns the cached prices for [ids]. On first use, the disk snapshot is merged in
     * without replacing entries that are already in memory.
     */
    suspend fun getProductsByIds(ids: Set<String>): Map<String, StoreProductInfo> =
        withContext(Dispatchers.Default) {
            if (!loaded) {
                // putIfAbsent keeps prices fetched before the first read. A concurrent first call
                // may merge twice, which changes nothing.
                cache.getStoreList().forEach { productsById.putIfAbsent(it.productId, it) }
                loaded = true
            }
            // Ids with no cached price are left out; an empty set gives an empty map.
            ids.mapNotNull { id -> productsById[id]?.let { id to it } }.toMap()
        }

    /**
     * Queries the prices for [ids] and stores them in memory and on disk. Returns them
     * keyed by product id. An empty result returns an empty map and leaves the cache
     * untouched.
     */
    suspend fun fetchAndCacheProducts(
        ids: Set<String>,
        forceRequest: Boolean = true,
    ): Map<String, StoreProductInfo> = withContext(Dispatchers.Default) {
        val result = billing.updateTags(ids, forceRequest).filterIsInstance<StoreProductInfo>()
        // An empty result leaves both memory and the disk snapshot unchanged.
        if (result.isEmpty()) return@withContext emptyMap()
        // Fresh prices replace any cached entry for the same id.
        result.forEach { productsById[it.productId] = it }
        // The whole in-memory map is saved, not just this result.
        cache.saveStoreInfo(productsById.values.toList())
        // If the result repeats a product id, the last entry wins.
        result.associateBy { it.productId }
    }
}
