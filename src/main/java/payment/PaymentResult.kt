package payment

/**
 * 支付结果统一定义
 */
sealed interface PaymentResult {
    /** 用户取消支付 */
    data object Cancelled : PaymentResult

    /** 支付失败（reason: 错误码 / message: 描述） */
    data class Failed(val reason: PayErrorCode, val message: String? = null) : PaymentResult

    /** 已支付，权益待到账 */
    data object PaidPendingDelivery : PaymentResult
}
