package app.credits2

import com.altavik.feature.payment.billing.StoreProductInfo
import com.altavik.feature.payment.data.MarkProduct
import com.altavik.feature.payment.data.ProductData

/**
 * Applies store prices, keyed by Google SKU id, to the products.
 * An empty price map returns the list unchanged, and products without a price are kept as they are.
 */
fun List<MarkProduct>.applyPricesToMarkProducts(
    prices: Map<String, StoreProductInfo>,
): List<MarkProduct> {
    // Returns the same list instance.
    if (prices.isEmpty()) return this
    return map { p ->
        val info = prices[p.googleSkuId] ?: return@map p
        p.applyPriceInfoToProduct(info)
    }
}

/** Overwrites price and currency fields with non-blank store values. */
fun MarkProduct.applyPriceInfoToProduct(info: StoreProductInfo): MarkProduct {
    // Whitespace-only values pass this check but fail isNotBlank below, so every field keeps its
    // old value.
    if (info.basePrice.isEmpty() && info.currencySymbol.isEmpty()) return this
    // basePrice fills both price and discountPrice, and currencySymbol fills both currencyName and
    // currencyMark.
    return copy(
        price = info.basePrice.takeIf { it.isNotBlank() } ?: price,
        discountPrice = info.basePrice.takeIf { it.isNotBlank() } ?: discountPrice,
        currencyName = info.currencySymbol.takeIf { it.isNotBlank() } ?: currencyName,
        currencyMark = info.currencySymbol.takeIf { it.isNotBlank() } ?: currencyMark,
    )
}

/**
 * Writes the intro price to firstPrice and the base price to price and originalPrice.
 * The currency is updated alongside either one when the store supplies a non-blank symbol.
 */
fun ProductData.applyPriceInfoToProductData(info: StoreProductInfo): ProductData {
    var out = this
    // Prices are only checked for emptiness, so a whitespace-only price is written; the currency
    // must be non-blank.
    if (info.introPrice.isNotEmpty()) {
        out = out.copy(
            firstPrice = info.introPrice,
            currency = info.currencySymbol.takeIf { it.isNotBlank() } ?: out.currency,
        )
    }
    // Example: intro "0.99", base "4.99", symbol "$" gives firstPrice 0.99, price and
    // originalPrice 4.99, currency "$".
    if (info.basePrice.isNotEmpty()) {
        out = out.copy(
            price = info.basePrice,
            originalPrice = info.basePrice,
            currency = info.currencySymbol.takeIf { it.isNotBlank() } ?: out.currency,
        )
    }
    return out
}

/**
 * Applies store prices, keyed by flag id, to the products.
 * An empty price map returns the list unchanged.
 */
fun List<ProductData>.applyPricesToProductDataList(
    prices: Map<String, StoreProductInfo>,
): List<ProductData> {
    if (prices.isEmpty()) return this
    return map { p ->
        val info = prices[p.flagId] ?: return@map p
        p.applyPriceInfoToProductData(info)
    }
}

/**
 * The view models reach the price merging through this object.
 */
object ProductPriceMerger {
    fun applyPricesToMarkProducts(products: List<MarkProduct>, prices: Map<String, StoreProductInfo>): List<MarkProduct> =
        products.applyPricesToMarkProducts(prices)

    fun applyPricesToProductDataList(products: List<ProductData>, prices: Map<String, StoreProductInfo>): List<ProductData> =
        products.applyPricesToProductDataList(prices)
}
