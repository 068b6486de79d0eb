package app.subscription

/**
 * Failure of a purchase, with the code that the result sheet shows and analytics report.
 */
enum class PurchaseErrorCode(val code: Int) {
    QUERY_PRODUCT_INFO_ERROR(1001),
    REPEAT_PURCHASE(1002),
    PLATFORM_PURCHASE_ERROR(1003),
    SUPPORT_PURCHASE_ERROR(1004),
    SUPPORT_CHANNEL_ERROR(1005),
    CREATE_ORDER_ERROR(2001),
    CREATE_ORDER_NETWORK_ERROR(2002),
    CREATE_ORDER_SERVER_ERROR(2003),
    CREATE_ORDER_INFO_ERROR(2004),
    ORDER_STATUS_ERROR(2005),
    ALI_SUBSCRIPTION_NO_RESULT(2006),
}
