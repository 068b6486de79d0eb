package payment

/**
 * 微信支付订单信息
 *
 * @property businessNo 业务号
 * @property subscription 是否为订阅类型商品
 * @property appId 微信AppId
 * @property partnerId 商户号
 * @property prepayId 微信支付预订单Id
 * @property packageValue package 字段值
 * @property nonceStr 随机字符串
 * @property timestamp 时间戳
 * @property sign 签名值
 */
data class WxPayOrder(
    val businessNo: String,
    val subscription: Boolean,
    val appId: String,
    val partnerId: String,
    val prepayId: String,
    val packageValue: String,
    val nonceStr: String,
    val timestamp: String,
    val sign: String,
) : ChannelInfo {

    /**
     * Fixed channel code, distinct from the Alipay and Google Play orders.
     */
    override val channelType: Int
        get() = 2

    /**
     * The business number doubles as the channel name, as in the other orders.
     */
    override val channelName: String
        get() = businessNo
}
