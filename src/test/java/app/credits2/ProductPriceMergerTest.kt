/*
 * Checks that ProductPriceMerger copies store prices onto products. Credit products are matched by
 * googleSkuId and subscriptions by flagId. Products with no match, or with blank store values,
 * keep their own fields.
 */
package app.credits2

import com.altavik.feature.payment.billing.StoreProductInfo
import com.altavik.feature.payment.data.MarkProduct
import com.altavik.feature.payment.data.ProductData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class ProductPriceMergerTest {
    @Test
    fun creditProductsTakeNonBlankStorePricesBySku() {
        val product = MarkProduct(googleSkuId = "g1", price = "10", discountPrice = "9", currencyName = "USD", currencyMark = "$")
        val other = MarkProduct(googleSkuId = "g2", price = "5")
        val merged = ProductPriceMerger.applyPricesToMarkProducts(
            listOf(product, other),
            mapOf("g1" to StoreProductInfo("g1", basePrice = "¥68", currencySymbol = " ")),
        )
        // ¥68 fills both price and discountPrice; the blank symbol keeps USD and $. g2 has no
        // entry and stays as it was.
        assertEquals(listOf(product.copy(price = "¥68", discountPrice = "¥68"), other), merged)
        // A blank base price leaves the product equal to the original.
        assertEquals(product, product.applyPriceInfoToProduct(StoreProductInfo("g1", basePrice = " ", currencySymbol = " ")))
        val list = listOf(product)
        // With an empty map, the very same list instance comes back.
        assertSame(list, ProductPriceMerger.applyPricesToMarkProducts(list, emptyMap()))
    }

    @Test
    fun subscriptionsTakeIntroAndBasePricesByFlagId() {
        val merged = ProductPriceMerger.applyPricesToProductDataList(
            listOf(ProductData(flagId = "f", currency = "CNY"), ProductData(flagId = "x", price = "1")),
            mapOf("f" to StoreProductInfo("f", basePrice = "4.99", introPrice = "0.99", currencySymbol = "$")),
        )
        // f takes firstPrice from the intro price, price and originalPrice from the base price,
        // and its currency from the symbol. x has no entry and keeps price 1.
        assertEquals(listOf(ProductData(flagId = "f", firstPrice = "0.99", price = "4.99", originalPrice = "4.99", currency = "$"), ProductData(flagId = "x", price = "1")), merged)
        // Prices are only checked for emptiness; a blank symbol keeps the currency.
        assertEquals(
            ProductData(price = " ", originalPrice = " ", currency = "CNY"),
            ProductData(currency = "CNY").applyPriceInfoToProductData(StoreProductInfo("f", basePrice = " ", currencySymbol = " ")),
        )
    }
}
