/*
 * Sends a WeChat Pay request through the open SDK and suspends until one of three things happens:
 * the first result arrives on PayResultBus, a timeout elapses, or sending fails. It then maps the
 * outcome to a PaymentResult. The SDK api object is created and registered lazily on first use by
 * either public method.
 */
package app.pay.impl

import android.content.Context
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import app.landemex.LogRegistry
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull
import payment.PayErrorCode
import payment.PaymentResult
import payment.WxPayOrder

/**
 * WeChat Pay client: sends a pay request and waits for the result delivered through [PayResultBus].
 */
class WeChatPayClient(private val context: Context) {

    private val api = lazy {
        WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true).apply {
            registerApp("YOUR_WECHAT_APP_ID")
        }
    }

    fun isWeChatInstalled(): Boolean = api.value.isWXAppInstalled

    suspend fun sendPayRequest(order: WxPayOrder): PaymentResult {
        val req = PayReq().apply {
            appId = order.appId.ifBlank { "YOUR_WECHAT_APP_ID" }
            partnerId = order.partnerId
            prepayId = order.prepayId
            packageValue = order.packageValue
            nonceStr = order.nonceStr
            timeStamp = order.timestamp
            sign = order.sign
        }
        return coroutineScope {
            // Subscribe before sending so a quick result is not missed
            val deferred = async(start = CoroutineStart.UNDISPATCHED) {
                PayResultBus.resultFlow.first()
            }
            val sent = api.value.sendReq(req)
            val result = if (!sent) {
                if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                    for (logger in LogRegistry.loggers()) {
                        logger.w("WxPayClient", "wx sendReq returned false", null)
                    }
                }
                null
            } else {
                // Ten minutes; on timeout the result is null and maps to a platform error.
                withTimeoutOrNull(600_000) { deferred.await() }
            }
            // Needed on the failure and timeout paths, where first() is still suspended; without
            // it, coroutineScope would wait for that child forever.
            deferred.cancel()
            when (result) {
                WeChatPayResult.SUCCESS -> PaymentResult.PaidPendingDelivery
                WeChatPayResult.CANCEL -> PaymentResult.Cancelled
                else -> PaymentResult.Failed(PayErrorCode.PLATFORM_ERROR)
            }
        }
    }
}
