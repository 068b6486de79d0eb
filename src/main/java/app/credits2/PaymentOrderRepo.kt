/*
 * Creates payment orders for one-time credit purchases and subscriptions, finishes orders and
 * reads order status through PaymentApi. Each public call switches to Dispatchers.IO, sends one
 * request, and maps the ApiResult to a PaymentResult, a FinishOrderStatus or a nullable status
 * string. Order creation attaches a block of device identifiers and a "solar" entry from the
 * injected provider. Successful creation replies go through buildCreditResult or
 * buildSubscriptionResult, which share createOrderInfo to build an AliPayOrder, WxPayOrder or
 * GooglePayOrder from the channel number. No state is kept between calls, and failures are only
 * logged as warnings through LogRegistry.
 */
package app.credits2

import analytics3.AnalyticsFacade
import app.landemex.LogRegistry
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.feature.payment.data.CreateOrderResponse
import com.altavik.feature.payment.data.CreatePurchaseRequest
import com.altavik.feature.payment.data.CreatePurchaseResponse
import com.altavik.feature.payment.data.CreateSubscriptionRequest
import com.altavik.feature.payment.data.FinishOrderRequest
import com.altavik.feature.payment.data.OrderInfoMsg
import com.altavik.feature.payment.data.OrderStatusRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import payment.AliPayOrder
import payment.ChannelInfo
import payment.GooglePayOrder
import payment.WxPayOrder

/**
 * Has no mutable fields, so each call depends only on its arguments, the api, the provider and the
 * global AnalyticsFacade and LogRegistry objects.
 */
class PaymentOrderRepo(
    private val api: PaymentApi,
    private val solarPayloadProvider: (String) -> JsonElement,
) {
    /**
     * Uses SolarAnalytics::buildEvent as the provider when none is given.
     */
    constructor(api: PaymentApi) : this(api, SolarAnalytics::buildEvent)

    suspend fun createCreditOrder(
        skuId: String,
        paymentChannel: Int,
        attribution: Map<String, String>,
    ): PaymentResult = withContext(Dispatchers.IO) {
        // Attribution pairs become the extend object, with "solar" added under source "_appOrder".
        // buryExtend carries only the identifiers block, whereas createSubscriptionOrder puts
        // "solar" inside buryExtend instead.
        val response = api.createOrder(
            CreatePurchaseRequest(
                skuId = skuId,
                paymentChannel = paymentChannel,
                extend = addSolarPayload(attribution.toJsonObject(), "_appOrder"),
                buryExtend = buildAppsFlyerPayload(),
            )
        )
        // Only Success reaches buildCreditResult, and that can still return a failure. Every other
        // variant is logged and mapped by mapErrorType.
        return@withContext when (response) {
            is ApiResult.Success -> buildCreditResult(response.data.data, paymentChannel)
            else -> {
                // Messages go out only when logging is enabled or forced and at least one logger
                // is registered. Each logger gets a warning with a null throwable, and the same
                // guard repeats in every failure path below.
                if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.loggers().isNotEmpty()) {
                    val message = "createCreditOrder failed: $response"
                    for (logger in LogRegistry.loggers()) {
                        logger.w(TAG, message, null)
                    }
                }
                PaymentResult.FailureResult(mapErrorType(response))
            }
        }
    }

    /**
     * attribution is sent as referCode. isFreeTrial is not part of the request and only reaches
     * GooglePayOrder.
     */
    suspend fun createSubscriptionOrder(
        productId: String,
        isUpgrade: Boolean,
        paymentChannel: Int,
        isFreeTrial: Boolean,
        attribution: String?,
    ): PaymentResult = withContext(Dispatchers.IO) {
        val request = CreateSubscriptionRequest(
            productId = productId,
            paymentChannel = paymentChannel,
            buryExtend = addSolarPayload(buildAppsFlyerPayload(), "_appPur"),
            referCode = attribution,
        )
        // Both endpoints take the same request body, and isUpgrade only picks the route.
        val response = if (isUpgrade) api.upgradeSubscription(request) else api.createSubscription(request)
        return@withContext when (response) {
            is ApiResult.Success -> buildSubscriptionResult(
                response.data.data,
                paymentChannel,
                isFreeTrial,
            )
            else -> {
                if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.loggers().isNotEmpty()) {
                    val message = "createSubscriptionOrder failed: $response"
                    for (logger in LogRegistry.loggers()) {
                        logger.w(TAG, message, null)
                    }
                }
                PaymentResult.FailureResult(mapErrorType(response))
            }
        }
    }

    /**
     * Gives SUCCESS, SERVER_ERROR or NETWORK_ERROR, so a caller can tell server rejections apart
     * from all other failures.
     */
    suspend fun finishOrder(request: FinishOrderRequest): FinishOrderStatus = withContext(Dispatchers.IO) {
        return@withContext when (val response = api.finishOrder(request)) {
            is ApiResult.Success -> {
                // A transport-level Success can still carry a business failure, reported through
                // isSuccess and errorMessage.
                if (response.data.isSuccess) {
                    FinishOrderStatus.SUCCESS
                } else {
                    if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.loggers().isNotEmpty()) {
                        val message = "finishOrder business failed: ${response.data.errorMessage}"
                        for (logger in LogRegistry.loggers()) {
                            logger.w(TAG, message, null)
                        }
                    }
                    FinishOrderStatus.SERVER_ERROR
                }
            }
            is ApiResult.ApiError -> {
                if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.loggers().isNotEmpty()) {
                    val message = "finishOrder server error: $response"
                    for (logger in LogRegistry.loggers()) {
                        logger.w(TAG, message, null)
                    }
                }
                FinishOrderStatus.SERVER_ERROR
            }
            else -> {
                // Any variant that is neither Success nor ApiError lands here as NETWORK_ERROR.
                if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.loggers().isNotEmpty()) {
                    val message = "finishOrder failed: $response"
                    for (logger in LogRegistry.loggers()) {
                        logger.w(TAG, message, null)
                    }
                }
                FinishOrderStatus.NETWORK_ERROR
            }
        }
    }

    /**
     * Returns payStatus as the server sends it. A null result means either a failed call or a
     * successful reply with no data, and callers cannot tell these apart.
     */
    suspend fun getOrderStatus(businessNo: String): String? = withContext(Dispatchers.IO) {
        val response = api.getOrderStatus(OrderStatusRequest(businessNo = businessNo))
        return@withContext when (response) {
            is ApiResult.Success -> response.data.data?.payStatus
            else -> {
                if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.loggers().isNotEmpty()) {
                    val message = "orderStatus failed: $response"
                    for (logger in LogRegistry.loggers()) {
                        logger.w(TAG, message, null)
                    }
                }
                null
            }
        }
    }

    /**
     * Reads the identifiers fresh on every call and nests them as
     * {"appsflyer":{"appsflyer_id","idfa","idfv","gaid"}}.
     */
    private fun buildAppsFlyerPayload(): JsonObject = buildJsonObject {
        val snapshot = AnalyticsFacade.getIdentifiers()
        putJsonObject("appsflyer") {
            put("appsflyer_id", snapshot.appsFlyerId)
            put("idfa", snapshot.idfa)
            put("idfv", snapshot.idfv)
            put("gaid", snapshot.gaid)
        }
    }

    // Channel 1 is Alipay, 2 is WeChat Pay, anything else is Google Play.
    private fun createOrderInfo(
        paymentChannel: Int,
        isSubscription: Boolean,
        businessNo: String,
        msg: OrderInfoMsg,
        isFreeTrial: Boolean,
    ): ChannelInfo? = when (paymentChannel) {
        // Each branch returns null when its key field is blank, and the result builders turn that
        // into INVALID. In the default branch a blank productId fails, while a blank purchaseToken
        // is only sent as null; for example, channel 3 with productId "" gives null.
        1 -> msg.resolvedPayUrl.takeUnless { it.isBlank() }?.let { orderInfo ->
            AliPayOrder(businessNo, isSubscription, orderInfo)
        }
        // Null data or a blank prepayId yields null. The other WxPayOrder fields are passed
        // through without checks.
        2 -> msg.resolvedWechatData?.takeUnless { it.prepayId.isBlank() }?.let { data ->
            WxPayOrder(
                businessNo,
                isSubscription,
                appId = data.appId,
                partnerId = data.partnerId,
                prepayId = data.prepayId,
                nonceStr = data.nonceStr,
                timestamp = data.timestamp,
                packageValue = data.packageValue,
                sign = data.sign,
            )
        }
        else -> msg.resolvedGooglePayData.takeUnless { it.productId.isBlank() }?.let { data ->
            GooglePayOrder(
                businessNo,
                isSubscription,
                data.productId,
                data.effectiveApplicationUsername,
                data.purchaseToken.takeUnless { it.isBlank() },
                isFreeTrial,
            )
        }
    }

    /**
     * Unlike the credit path, businessNo is read from goodsMsgMap and defaults to "". A missing
     * map therefore ends as INVALID.
     */
    private fun buildSubscriptionResult(
        data: CreateOrderResponse?,
        paymentChannel: Int,
        isFreeTrial: Boolean,
    ): PaymentResult {
        // A null body means no usable reply and is reported as INVALID.
        if (data == null) return PaymentResult.FailureResult(PaymentErrorType.INVALID)
        // Show the backend's error text when it reports one
        if (data.isErr && data.errText?.text?.isNullOrBlank() == false) {
            return PaymentResult.ErrorMessageResult(data.errText!!.text)
        }
        // When isErr is set but the text is null or blank, the code falls through and still tries
        // to build an order from the body.
        val businessNo = data.goodsMsgMap?.businessNo.orEmpty()
        // createOrderInfo runs even when businessNo is blank. Its result is then thrown away by
        // the check below.
        val channelInfo = data.orderInfoMsg?.let { msg ->
            createOrderInfo(paymentChannel, true, businessNo, msg, isFreeTrial)
        }
        // Success needs both a non-blank businessNo and a channel object. For example, channel 2
        // with a blank prepayId gives channelInfo null, logs the raw orderInfoMsg and returns
        // INVALID.
        if (businessNo.isBlank() || channelInfo == null) {
            if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.loggers().isNotEmpty()) {
                val message =
                    "createSubscriptionOrder missing fields: channel=$paymentChannel businessNo=$businessNo msg=${data.orderInfoMsg}"
                for (logger in LogRegistry.loggers()) {
                    logger.w(TAG, message, null)
                }
            }
            return PaymentResult.FailureResult(PaymentErrorType.INVALID)
        }
        return PaymentResult.SuccessResult(channelInfo)
    }

    /**
     * Follows the same steps as buildSubscriptionResult, except that businessNo is read directly
     * from the response and isSubscription and isFreeTrial are always false.
     */
    private fun buildCreditResult(
        data: CreatePurchaseResponse?,
        paymentChannel: Int,
    ): PaymentResult {
        if (data == null) return PaymentResult.FailureResult(PaymentErrorType.INVALID)
        // Show the backend's error text when it reports one
        if (data.isErr && data.errText?.text?.isNullOrBlank() == false) {
            return PaymentResult.ErrorMessageResult(data.errText!!.text)
        }
        val channelInfo = data.orderInfoMsg?.let { msg ->
            createOrderInfo(paymentChannel, false, data.businessNo, msg, false)
        }
        if (data.businessNo.isBlank() || channelInfo == null) {
            if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.loggers().isNotEmpty()) {
                val message =
                    "createCreditOrder missing fields: channel=$paymentChannel businessNo=${data.businessNo} msg=${data.orderInfoMsg}"
                for (logger in LogRegistry.loggers()) {
                    logger.w(TAG, message, null)
                }
            }
            return PaymentResult.FailureResult(PaymentErrorType.INVALID)
        }
        return PaymentResult.SuccessResult(channelInfo)
    }

    /**
     * Called only for non-Success results. Any variant other than NetworkError or ApiError becomes
     * INVALID.
     */
    private fun mapErrorType(result: ApiResult<*>): PaymentErrorType = when (result) {
        is ApiResult.NetworkError -> PaymentErrorType.NETWORK
        is ApiResult.ApiError -> PaymentErrorType.SERVER
        else -> PaymentErrorType.INVALID
    }

    /**
     * Each entry becomes a JSON string value, and an empty map gives {}.
     */
    private fun Map<String, String>.toJsonObject(): JsonObject = buildJsonObject {
        for ((key, value) in this@toJsonObject) {
            put(key, value)
        }
    }

    // Copies the payload and appends the "solar" entry built for the given source
    private fun addSolarPayload(payload: JsonObject, source: String): JsonObject = buildJsonObject {
        // The builder keeps the last value written for a key, so the "solar" put below replaces
        // any "solar" key already in the payload. For credit orders, an attribution entry named
        // "solar" therefore never reaches the server.
        for ((key, value) in payload) {
            put(key, value)
        }
        put("solar", solarPayloadProvider(source))
    }

    companion object {
        /**
         * Tag passed with every warning this class logs.
         */
        private const val TAG = "PaymentOrderRepo"
    }
}
