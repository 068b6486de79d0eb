package app.credits2

import com.altavik.feature.payment.data.ProductExtra

/**
 * Member product list together with the source it was loaded from.
 */
data class ProductsSnapshot(
    val products: List<MemberProduct>,
    val source: MemberPlan,
    val benefits: List<MemberBenefit>,
    val compareBenefits: List<MemberBenefit>,
    val yearDiscount: String,
    val extra: ProductExtra?,
)
