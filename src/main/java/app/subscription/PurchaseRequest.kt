/*
 * Bundles the options of a single purchase into one value.
 */
package app.subscription

data class PurchaseRequest(
    val productId: String,
    val isUpgrade: Boolean,
    val useFreeTrial: Boolean,
    val isContinuous: Boolean,
    val referCode: String?,
    val panelSpec: Map<*, *>,
)
