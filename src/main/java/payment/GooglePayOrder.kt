package payment

/**
 * Google Play 支付订单信息
 *
 * @param businessNo 业务单号
 * @param subscription 是否为订阅类型商品
 * @param productId Google Play 商品 ID
 * @param accountId 账号标识
 * @param oldPurchaseToken 旧的购买 token
 * @param useFreeTrial 是否使用免费试用
 */
data class GooglePayOrder(
    val businessNo: String,
    val subscription: Boolean,
    val productId: String,
    val accountId: String,
    val oldPurchaseToken: String?,
    val useFreeTrial: Boolean,
) : ChannelInfo {
    /**
     * Fixed channel code, distinct from the Alipay and WeChat orders.
     */
    override val channelType: Int
        get() = 6
    /**
     * The business number doubles as the channel name, as in the other orders.
     */
    override val channelName: String
        get() = businessNo
}
