/*
 * Picks the price line shown for a product and returns an empty string when no product data is
 * given.
 */
package app.subscription

import android.content.Context
import app.common.ids.ResourceIds
import com.altavik.feature.payment.data.ProductData

/**
 * 价格格式化工具。
 */
object PriceFormatter {
    fun buildPriceText(
        context: Context,
        data: ProductData?,
        withFreeTrial: Boolean,
        withUpgrade: Boolean,
    ): String =
        data
            ?.let { product ->
                val isYearly = product.payType == "year"

                // The string with an amount is used only when the caller asks for a trial or an
                // upgrade and the product is a subscription trial. Its amount is currency followed
                // by price with no separator. A payType of year picks the yearly string, and any
                // other value picks the monthly one.
                if ((withFreeTrial || withUpgrade) && product.isSubscriptionTrial) {
                    context.getString(
                        if (isYearly) {
                            ResourceIds.yearlyPriceWithAmount
                        } else {
                            ResourceIds.monthlyPriceWithAmount
                        },
                        product.currency + product.price,
                    )
                } else {
                    context.getString(
                        if (isYearly) {
                            ResourceIds.yearlyPriceText
                        } else {
                            ResourceIds.monthlyPriceText
                        },
                    )
                }
            }.orEmpty()
}
