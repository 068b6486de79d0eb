/*
 * Callers branch on which of the three order outcomes they get.
 */
package app.credits2

import payment.ChannelInfo

/** 后端建单结果：渠道订单、后端错误文案或失败类型。 */
sealed interface PaymentResult {
    /** 建单成功，value 为拉起渠道支付用的订单。 */
    data class SuccessResult(val value: ChannelInfo) : PaymentResult

    /** 后端返回的错误文案。 */
    data class ErrorMessageResult(val message: String) : PaymentResult

    /**
     * Carries only the failure's kind, no text.
     */
    data class FailureResult(val type: PaymentErrorType) : PaymentResult
}
