/*
 * Outcomes a payment flow reports: success, cancellation, pending, or failure with an optional
 * message and an error code.
 */
package com.altavik.feature.payment.subscription

import app.subscription.PurchaseErrorCode

/** 支付结果。 */
sealed interface PaymentResult {
    data object Success : PaymentResult
    data object Cancelled : PaymentResult
    data object Pending : PaymentResult
    data class Failed(val message: String?, val code: PurchaseErrorCode) : PaymentResult
}
