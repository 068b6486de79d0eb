package payment

/**
 * 支付宝支付订单信息
 *
 * @property businessNo 业务单号
 * @property subscription 是否为订阅类型商品
 * @property orderInfo 支付宝签名后的订单信息
 */
data class AliPayOrder(
    val businessNo: String,
    val subscription: Boolean,
    val orderInfo: String,
) : ChannelInfo {

    /**
     * Fixed channel code; the Alipay, WeChat and Google Play orders each return a different value.
     */
    override val channelType: Int
        get() = 1

    /**
     * The business number doubles as the channel name.
     */
    override val channelName: String
        get() = businessNo
}
