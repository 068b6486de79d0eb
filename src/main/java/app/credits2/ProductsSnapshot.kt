package app.credits2

import com.altavik.feature.payment.data.DisplayBenefit
import com.altavik.feature.payment.data.MemberProductResponse
import com.altavik.feature.payment.data.ProductData
import com.altavik.feature.payment.data.ProductExtra

/**
 * Member product list together with the source it was loaded from.
 */
data class ProductsSnapshot(
    val products: List<ProductData>,
    val source: MemberPlan,
    val benefits: List<DisplayBenefit>,
    val compareBenefits: List<DisplayBenefit>,
    val yearDiscount: String,
    val extra: ProductExtra?,
)

/**
 * Snapshot of a member products response; the plan benefits are the response's display
 * benefits, used for both the benefit list and the comparison.
 */
fun MemberProductResponse.toSnapshot(source: MemberPlan): ProductsSnapshot = ProductsSnapshot(
    products = list,
    source = source,
    benefits = displayBenefit,
    compareBenefits = displayBenefit,
    yearDiscount = extra?.yearDiscount.orEmpty(),
    extra = extra,
)
