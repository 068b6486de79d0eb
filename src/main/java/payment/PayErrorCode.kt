package payment

/** Why a channel payment failed (PaymentResult.Failed.reason). */
enum class PayErrorCode {
    /** The store has no product for the requested id. */
    QUERY_PRODUCT_MISS,

    /** The product is already owned. */
    ALREADY_OWNED,

    /** The payment platform (WeChat, Alipay...) reported an error or could not be reached. */
    PLATFORM_ERROR,
}
