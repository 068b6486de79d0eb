/*
 * Lists the four purchase outcomes the UI reacts to; only Failed carries data, an optional message
 * and an error code.
 */
package com.altavik.feature.payment.purchase

import app.subscription.PurchaseErrorCode

/** 统一后的购买结果事件，承接 UI 层后续展示。 */
sealed interface PurchaseEvent {
    data object Success : PurchaseEvent

    data object Pending : PurchaseEvent

    data object Cancelled : PurchaseEvent

    data class Failed(val message: String?, val code: PurchaseErrorCode) : PurchaseEvent
}
