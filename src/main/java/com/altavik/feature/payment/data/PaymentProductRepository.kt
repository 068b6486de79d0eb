/*
 * Caches payment product data as JSON: one entry per score-product variant, one per uid for member
 * products, and one for the store list. Each call builds a new JsonCache that uses the shared Json
 * and, for all but the clear step, the injected clock as its time source. Fetches return the
 * cache's nullable result as is, and saves overwrite the matching entry.
 */
package com.altavik.feature.payment.data

import cache.JsonCache
import com.altavik.feature.payment.billing.StoreProductInfo
import java.time.Clock
import kotlinx.serialization.json.Json

class PaymentProductRepository(
  private val json: Json,
  private val clock: Clock,
) {
  /**
   * Reads and writes with the same two flags reach the same entry, because productKey turns them
   * into one of three names.
   */
  fun fetchScoreProduct(isFree: Boolean, isTrial: Boolean): ScoreProductResponse? =
    scoreProductCache(productKey(isFree, isTrial)).get()

  fun fetchMemberProduct(uid: String): MemberProductResponse? = memberProductCache(uid).get()

  /**
   * A missing store-info entry gives an empty list rather than null.
   */
  fun getStoreList(): List<StoreProductInfo> = storeInfoCache().get()?.items ?: emptyList()

  fun saveScoreProduct(isFree: Boolean, isTrial: Boolean, response: ScoreProductResponse) {
    scoreProductCache(productKey(isFree, isTrial)).put(response)
  }

  fun saveMemberProduct(uid: String, response: MemberProductResponse) {
    // Clears the cache named payment.member_products, which has no uid suffix, before the
    // uid-keyed entry is written; this clear is built without a nowMillis source.
    clearMemberProductCache()
    memberProductCache(uid).put(response)
  }

  fun saveStoreInfo(items: List<StoreProductInfo>) {
    storeInfoCache().put(StoreInfoCache(items))
  }

  /**
   * Trial wins over free: isFree=true with isTrial=true gives "trial", so the entry is
   * payment.credits.trial. Only when both flags are false does the key become "member".
   */
  private fun productKey(isFree: Boolean, isTrial: Boolean): String = when {
    isTrial -> "trial"
    isFree -> "free"
    else -> "member"
  }

  private fun scoreProductCache(key: String): JsonCache<ScoreProductResponse> =
    JsonCache(
      name = "payment.credits.$key",
      serializer = ScoreProductResponse.serializer(),
      json = json,
      nowMillis = { clock.millis() },
    )

  private fun memberProductCache(uid: String): JsonCache<MemberProductResponse> =
    JsonCache(
      name = "payment.member_products.$uid",
      serializer = MemberProductResponse.serializer(),
      json = json,
      nowMillis = { clock.millis() },
    )

  private fun clearMemberProductCache() {
    JsonCache(
      name = "payment.member_products",
      serializer = MemberProductResponse.serializer(),
      json = json,
    ).clear()
  }

  private fun storeInfoCache(): JsonCache<StoreInfoCache> =
    JsonCache(
      name = "payment.store_info",
      serializer = StoreInfoCache.serializer(),
      json = json,
      nowMillis = { clock.millis() },
    )

  private companion object
}
