/*
 * Maps each PaymentResult case one-to-one onto a PurchaseEvent and marks Success and Pending as
 * resolved; the object only delegates to these extensions.
 */
package com.altavik.feature.payment.purchase

import com.altavik.feature.payment.subscription.PaymentResult

/** 将支付层结果映射为购买页事件。 */
fun PaymentResult.toPurchaseEvent(): PurchaseEvent =
    when (this) {
        PaymentResult.Success -> PurchaseEvent.Success
        PaymentResult.Pending -> PurchaseEvent.Pending
        PaymentResult.Cancelled -> PurchaseEvent.Cancelled
        is PaymentResult.Failed -> PurchaseEvent.Failed(message, code)
    }

/**
 * Cancelled and Failed are unresolved; Pending counts as resolved even though no result sheet is
 * shown for it.
 */
val PaymentResult.isResolved: Boolean
    get() = this is PaymentResult.Success || this is PaymentResult.Pending

/**
 * The view models reach the mapping through this object.
 */
object PurchaseStateMapper {
    fun toPurchaseEvent(result: PaymentResult): PurchaseEvent = result.toPurchaseEvent()

    fun isResolved(result: PaymentResult): Boolean = result.isResolved
}
