/*
 * Reads the bundled payment/member_products_seed.json asset and decodes it with the injected Json.
 * The result is the fallback product source for the repo's first phase.
 */
package app.credits2

import android.content.Context
import app.landemex.LogRegistry
import com.altavik.feature.payment.data.MemberProductResponse
import kotlinx.serialization.json.Json

/**
 * Loads the fallback member product seed JSON from assets.
 */
class ProductSeedLoader(
    private val context: Context,
    private val json: Json,
) {
    /**
     * An Exception while opening, reading or decoding is logged and replaced by a
     * default-constructed MemberProductResponse, so exceptions do not propagate to the caller.
     */
    fun loadMemberProductsSeed(): MemberProductResponse = try {
        val text = context.assets.open("payment/member_products_seed.json")
            .bufferedReader()
            .use { it.readText() }
        json.decodeFromString<MemberProductResponse>(text)
    } catch (error: Exception) {
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
            for (logger in LogRegistry.loggers()) {
                logger.w("ProductSeedLoader", "load member products seed failed", error)
            }
        }
        MemberProductResponse()
    }

    companion object
}
