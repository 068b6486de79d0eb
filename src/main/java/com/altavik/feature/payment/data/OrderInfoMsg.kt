/*
 * Models a payment order message whose provider data may arrive either nested per provider or as
 * flat top-level fields. The resolved properties prefer the nested data when it is usable and
 * otherwise rebuild it from the flat fields. Absent strings decode as empty and absent nested
 * objects as null.
 */
package com.altavik.feature.payment.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OrderInfoMsg(
    @SerialName("googlepay_app_data")
    val googlePayData: GooglePayOrderData? = null,
    @SerialName("wechat_app_data")
    val wechatData: WechatOrderData? = null,
    @SerialName("alipay_app_data")
    val alipayData: AlipayOrderData? = null,
    @SerialName("pay_url")
    val payUrl: String = "",
    @SerialName("product_id")
    val productId: String = "",
    @SerialName("application_username")
    val applicationUsername: String = "",
    @SerialName("business_order_id")
    val businessOrderId: String = "",
    @SerialName("purchase_token")
    val purchaseToken: String = "",
    @SerialName("app_id")
    val appId: String = "",
    @SerialName("prepay_id")
    val prepayId: String = "",
    @SerialName("partner_id")
    val partnerId: String = "",
    @SerialName("nonce_str")
    val nonceStr: String = "",
    @SerialName("package")
    val packageValue: String = "",
    @SerialName("sign")
    val sign: String = "",
    @SerialName("timestamp")
    val timestamp: String = ""
) {
    /**
     * The nested Alipay sign is used as the URL only when it is non-blank; a sign of " " falls
     * back to payUrl.
     */
    val resolvedPayUrl: String
        get() = alipayData?.sign?.takeIf { it.isNotBlank() } ?: payUrl

    /**
     * Never null: when nested data is absent, it is rebuilt from the flat top-level fields.
     */
    val resolvedGooglePayData: GooglePayOrderData
        get() = googlePayData ?: GooglePayOrderData(
            productId = productId,
            applicationUsername = applicationUsername,
            businessOrderId = businessOrderId,
            purchaseToken = purchaseToken
        )

    val resolvedWechatData: WechatOrderData?
        get() {
            // Nested data counts only with a non-blank prepayId; otherwise the flat fields are
            // tried.
            val nestedWechatData = wechatData?.takeIf { it.prepayId.isNotBlank() }
            if (nestedWechatData != null) {
                return nestedWechatData
            }
            val flatWechatData = WechatOrderData(
                appId = appId,
                prepayId = prepayId,
                partnerId = partnerId,
                timestamp = timestamp,
                nonceStr = nonceStr,
                packageValue = packageValue,
                sign = sign
            )
            // Null when neither source has a prepayId, so callers can tell that WeChat data is
            // missing.
            return flatWechatData.takeIf { it.prepayId.isNotBlank() }
        }
}
