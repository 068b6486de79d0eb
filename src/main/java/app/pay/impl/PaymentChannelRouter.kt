/*
 * Routes domestic payment calls to the WeChat or Alipay client behind the ConsentManager
 * interface. fetchConfig checks app installation by an integer channel type, and requestPermission
 * dispatches on the concrete order class. requestPermissions shows the channel-selection sheet
 * only when the Activity supports fragments, while syncState and updateTags do no work. Unexpected
 * input is logged through LogRegistry and turned into PLATFORM_ERROR or null.
 */
package app.pay.impl

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.landemex.LogRegistry
import payment.AliPayOrder
import payment.ChannelInfo
import payment.ConsentManager
import payment.PayChannelStatus
import payment.PayErrorCode
import payment.PaymentResult
import payment.WxPayOrder

/** 国内支付渠道（微信 / 支付宝）的统一调用入口。 */
internal class PaymentChannelRouter(
    private val wxPay: WeChatPayClient,
    private val aliPay: AliPayClient,
) : ConsentManager {

    // 国内渠道不提供这两项数据，始终返回空列表。
    override suspend fun syncState(enabled: Boolean) = emptyList<Nothing>()
    override suspend fun updateTags(tags: Set<String>, enabled: Boolean) = emptyList<Nothing>()

    /** 按渠道检测对应 APP 是否已安装；未知渠道返回 UNSUPPORTED。 */
    override suspend fun fetchConfig(type: Int): PayChannelStatus = when (type) {
        // Example: fetchConfig(Channel.ALIPAY) with Alipay absent gives FAILED, while
        // fetchConfig(3) matches neither constant and gives UNSUPPORTED.
        Channel.ALIPAY -> if (aliPay.isAlipayInstalled()) PayChannelStatus.OK else PayChannelStatus.FAILED
        Channel.WECHAT -> if (wxPay.isWeChatInstalled()) PayChannelStatus.OK else PayChannelStatus.FAILED
        else -> PayChannelStatus.UNSUPPORTED
    }

    /** 按订单类型调起微信或支付宝支付；其他订单类型记录日志并返回平台错误。 */
    override suspend fun requestPermission(activity: Activity, channel: ChannelInfo): PaymentResult =
        when (channel) {
            is WxPayOrder -> wxPay.sendPayRequest(channel)
            is AliPayOrder -> aliPay.payOrder(activity, channel)
            else -> {
                if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                    // Only channelType is logged, not the order contents.
                    val message = "pay: unexpected order channel=${channel.channelType}"
                    for (logger in LogRegistry.loggers()) {
                        logger.w("CnBillingClient", message, null)
                    }
                }
                PaymentResult.Failed(PayErrorCode.PLATFORM_ERROR)
            }
        }

    /** 弹出支付渠道选择框；需要 FragmentActivity，否则记录日志并返回 null。 */
    override suspend fun requestPermissions(activity: Activity, enabled: Boolean, map: Map<String, Any?>): Int? {
        // A plain Activity cannot host the sheet, so null here means no sheet was shown and no
        // channel was chosen.
        val fragmentActivity = activity as? FragmentActivity
        if (fragmentActivity == null) {
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                for (logger in LogRegistry.loggers()) {
                    logger.w("CnBillingClient", "selectPaymentChannel: activity is not FragmentActivity", null)
                }
            }
            return null
        }
        return fragmentActivity.showPayChannelSheet(enabled, map)
    }

    companion object {
        /** [fetchConfig] 使用的渠道类型常量。 */
        object Channel {
            /**
             * Only these two numbers are recognised by fetchConfig; any other type value falls to
             * UNSUPPORTED.
             */
            const val ALIPAY = 1
            const val WECHAT = 2
        }
    }
}
