/*
 * Runs a purchase from start to end. It first asks billing for a payment channel through a
 * permission request, then checks that channel's config status, then creates an order in the repo
 * (credit or subscription) and hands the created ChannelInfo to billing. Only a
 * PaidPendingDelivery result leads to polling the order status on the server and reporting a Solar
 * event. Both public entry points follow that order and share the readiness check, runPurchase,
 * error reporting and the error mappers. finishPendingOrders is a separate path for channel 6 that
 * syncs unfinished orders, finishes each on the server and finalizes it in billing.
 */
package com.altavik.feature.payment.subscription

import android.app.Activity
import app.di7.PaymentAnalytics
import com.altavik.feature.payment.data.FinishOrderRequest
import com.therouter.TheRouter
import payment.ConsentManager
import payment.PaymentResult as BillingResult
import payment.ChannelInfo
import payment.GooglePayOrder
import payment.PayChannelStatus
import payment.PayErrorCode
import app.credits2.FinishOrderStatus
import app.credits2.PaymentErrorType
import app.credits2.PaymentOrderRepo
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import app.landemex.LogRegistry
import app.subscription.PurchaseErrorCode
import app.subscription.PurchaseRequest
import app.tracking.OrderTracker

/**
 * 购买编排：权限校验、渠道可用性检查、后端建单、拉起渠道支付与订单状态轮询。
 */
class PurchaseOrchestrator @JvmOverloads constructor(
    private val repo: PaymentOrderRepo,
    private val billing: ConsentManager,
    /** Solar 埋点接入点。默认惰性绑定到 TheRouter 路由的 [OrderTracker]；
     *  仅在 success 回调触发。 */
    private val solarServiceProvider: () -> OrderTracker? = { defaultSolarService() },
) {

    // Credit purchase path. It passes false as both the continuity flag and the subscription flag.
    // A null channel type from requestPermissions is treated as a user cancel.
    suspend fun startPurchase(
        activity: Activity,
        productId: String,
        extras: Map<String, String> = emptyMap(),
        permissionExtras: Map<String, Any?> = emptyMap()
    ): PaymentResult {

        //权限校验
        val channelType = billing.requestPermissions(
            activity,
            false,
            permissionExtras
        ) ?: return PaymentResult.Cancelled
        // A non-null result means the channel is unsupported or failed, and the purchase stops
        // with that Failed value. Null means the channel is OK, so the purchase goes on to create
        // the order.
        ensureBillingReady(channelType, false, productId)?.let { return it }

        // 后端建单
        //返回支付订单
        return when (val created = repo.createCreditOrder(productId, channelType, extras)) {
            is app.credits2.PaymentResult.SuccessResult -> {
                // The created order's ChannelInfo goes to billing.requestPermission. The
                // BillingResult it returns decides the outcome in runPurchase.
                val purchase = billing.requestPermission(activity, created.value)
                // No timeout is given, so polling takes the 30-attempt branch: up to 30 status
                // checks, with a 2 s delay after each one.
                runPurchase(purchase, created.value,  false)
            }

            is app.credits2.PaymentResult.ErrorMessageResult ->{
                // Both error branches send analytics before they return Failed. For credit orders,
                // isSub and isUpgrade are both false.
                reportOrderError(created,false,false)
                PaymentResult.Failed(created.message, PurchaseErrorCode.CREATE_ORDER_INFO_ERROR) }

            is app.credits2.PaymentResult.FailureResult ->{
                reportOrderError(created,false,false)
                // FailureResult carries no message, so the message is null. Its type alone picks
                // the code, e.g. NETWORK maps to CREATE_ORDER_NETWORK_ERROR.
                PaymentResult.Failed(null, mapCreateOrderError(created.type)) }
        }
    }

    /** 订阅购买流程主入口。 */
    suspend fun submitPurchase(activity: Activity,
                               request: PurchaseRequest): PaymentResult {

        // 权限校验
        val channelType = billing.requestPermissions(
            activity,
            request. isContinuous,
            request.panelSpec as Map<String, Any?>
        ) ?: return PaymentResult.Cancelled

        // 渠道可用性检查
        ensureBillingReady(channelType, true, request.productId)?.let { return it }

        // 后端建单
        return when (val created = repo.createSubscriptionOrder(
            productId = request.productId,
            isUpgrade = request.isUpgrade,
            paymentChannel = channelType,
            isFreeTrial = request.useFreeTrial,
            attribution = request.referCode,
        )) {
            is app.credits2.PaymentResult.SuccessResult -> {
                // 拉起渠道支付；渠道 1 的连续订阅轮询限时 10 秒
                val timeout = if (channelType == 1 && request.isContinuous) 10_000L else null
                // The timeout is chosen before payment is launched. Only channel 1 with a
                // continuous request gets 10_000 ms; every other case polls with the 30-attempt
                // limit.
                val purchase = billing.requestPermission(activity, created.value)

                // With a 10 s limit and a 2 s delay between checks, about five status checks run
                // before the call gives ALI_SUBSCRIPTION_NO_RESULT.
                runPurchase(purchase, created.value, true, timeout)
            }

            is app.credits2.PaymentResult.ErrorMessageResult -> {
                // Subscription errors are reported with isSub true and the request's own isUpgrade
                // value.
                reportOrderError(created,true,request.isUpgrade)
                PaymentResult.Failed(created.message, PurchaseErrorCode.CREATE_ORDER_INFO_ERROR) //抛出後端錯誤
            }

            is app.credits2.PaymentResult.FailureResult -> {
                reportOrderError(created,true,request.isUpgrade)
                PaymentResult.Failed(null, mapCreateOrderError(created.type))
            }
        }


    }

    // Turns the billing outcome into a PaymentResult. The server is polled only for
    // PaidPendingDelivery, and it uses orderId.channelName as the order key.
    private suspend fun runPurchase(
        purchase: BillingResult,
        orderId: ChannelInfo,
        flag: Boolean,
        timeoutMs: Long? = null
    ): PaymentResult {
        return  when (purchase) {
            //去支付服务器查询，验证订单
            BillingResult.PaidPendingDelivery -> pollOrderStatus(orderId.channelName, timeoutMs).also {
                // Runs for every polling result, but reportSolarPurchase returns early unless the
                // result is Success.
                reportSolarPurchase(it, orderId)
            }
            //支付失败
            is BillingResult.Failed ->
                PaymentResult.Failed(purchase.message, mapBillingError(purchase.reason))

            BillingResult.Cancelled -> PaymentResult.Cancelled
        }
    }



    // ─── 内部 helpers ───────────────────────────────────────

    private suspend fun ensureBillingReady(channelType: Int,
                                           flag: Boolean,
                                           orderId: String): PaymentResult? {

        // OK gives null so the caller goes on. The other two statuses log a warning when logging
        // is on, track a failed purchase start and return different error codes.
        return when (billing.fetchConfig(channelType)) {
            PayChannelStatus.OK -> null // ready
            PayChannelStatus.UNSUPPORTED ->{
                if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.sinks.isNotEmpty()) {
                    val msg = "billing unsupported for channel=$channelType"
                    for (sink in LogRegistry.sinks) sink.w(TAG, msg, null)
                }

                // Here flag is the subscription flag, and orderId holds the productId passed by
                // the callers.
                PaymentAnalytics.trackPurchaseStart(flag,"",orderId,false, error = "连接失败")

                PaymentResult.Failed(null, PurchaseErrorCode.SUPPORT_CHANNEL_ERROR)
            }
            PayChannelStatus.FAILED ->{
                if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.sinks.isNotEmpty()) {
                    val msg = "billing not available for channel=$channelType"
                    for (sink in LogRegistry.sinks) sink.w(TAG, msg, null)
                }
                PaymentAnalytics.trackPurchaseStart(flag,"",orderId,false, error = "连接失败")
                PaymentResult.Failed(null, PurchaseErrorCode.SUPPORT_PURCHASE_ERROR)
            }

        }
    }

    // Makes up to 3 attempts. SUCCESS and SERVER_ERROR are returned at once. Only NETWORK_ERROR is
    // retried, with a 2 s delay after the first two failures, which is at most 4 s of waiting.
    private suspend fun finishOrder(request: FinishOrderRequest): FinishOrderStatus {
        repeat( 3) { attempt ->
            when (val s = repo.finishOrder(request)) {
                FinishOrderStatus.SUCCESS -> return s
                FinishOrderStatus.SERVER_ERROR -> return s
                FinishOrderStatus.NETWORK_ERROR -> if (attempt < 2) delay(2_000)
            }
        }

        if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.sinks.isNotEmpty()) {
            for (sink in LogRegistry.sinks) {
                sink.w(TAG, "finishOrder network-failing after 3 attempts, proceed anyway", null)
            }
        }
        // After three network failures it logs, then returns NETWORK_ERROR. It does not throw, so
        // the callers go on.
        return FinishOrderStatus.NETWORK_ERROR
    }

    /** 轮询订单状态，每次间隔 2 秒：
     *  给定超时时持续轮询，超时视为无结果；否则最多轮询 30 次，仍无结论则返回 Pending。 */
    private suspend fun pollOrderStatus(orderId: String, timeoutMs: Long?): PaymentResult {

        // Timed branch. A "Success" or "Fail" status ends the block with a result. If the timeout
        // expires first, the block gives null, which maps to ALI_SUBSCRIPTION_NO_RESULT.
        return if(timeoutMs!=null){
            withTimeoutOrNull(timeoutMs) {
                while (true) {
                    when (repo.getOrderStatus(orderId)) {
                        "Success" -> return@withTimeoutOrNull PaymentResult.Success
                        "Fail" -> return@withTimeoutOrNull PaymentResult.Failed(null, PurchaseErrorCode.ORDER_STATUS_ERROR)
                        else -> {
                            // Any status other than "Success" or "Fail" means no answer yet, so
                            // the loop waits 2 s. This suspension is also where withTimeoutOrNull
                            // can cancel the loop.
                            delay(2_000)
                        }
                    }
                }
                PaymentResult.Pending
            } ?: PaymentResult.Failed(null, PurchaseErrorCode.ALI_SUBSCRIPTION_NO_RESULT)
        }else {
            // Untimed branch. The 2 s delay also follows the last non-final check, so Pending
            // comes after about 60 s of waiting.
            repeat(30) { attempt ->
                when (repo.getOrderStatus(orderId)) {
                    "Success" -> {
                        return PaymentResult.Success
                    }
                    "Fail" -> return PaymentResult.Failed(null, PurchaseErrorCode.ORDER_STATUS_ERROR)
                    else -> {
                        delay(2_000)
                    }
                }
            }
            PaymentResult.Pending
        }
    }

    /** 补单：渠道 6 可用时，逐个完成两类未完成的购买，返回完成数量。 */
    suspend fun finishPendingOrders(): Int {
        // Only channel 6 is handled. If its status is not OK, it returns 0 without syncing.
        if (billing.fetchConfig(6) != PayChannelStatus.OK) return 0

        var count = 0
        // syncState(false) is handled first, then syncState(true). Each order is finished on the
        // server before billing finalizes it. The finishOrder status is not checked, and only
        // finalizePurchase returning true adds to the count.
        billing.syncState(false).forEach { order ->
            if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.sinks.isNotEmpty()) {
                val msg = "callback no->success $order"
                for (sink in LogRegistry.sinks) sink.w(TAG, msg, null)
            }
            finishOrder(buildFinishOrderRequest(order))
            if (billing.finalizePurchase(order)) count += 1
        }
        billing.syncState(true).forEach { order ->
            if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.sinks.isNotEmpty()) {
                val msg = "callback no->success $order"
                for (sink in LogRegistry.sinks) sink.w(TAG, msg, null)
            }
            finishOrder(buildFinishOrderRequest(order))
            if (billing.finalizePurchase(order)) count += 1
        }
        return count
    }

    // ─── FinishOrderRequest 构造辅助 ────────────────────────

    private fun buildFinishOrderRequest(inputData: Any?): FinishOrderRequest {
        throw NullPointerException()
    }

    // ─── Solar 埋点 ─────────────────────────────

    private fun channelName(channelType: ChannelInfo): String = when (channelType.channelType) {
        // Known channel types get fixed names. Any other type becomes its number as text, e.g. 3
        // becomes "3".
        1 -> "alipay"
        2 -> "weixin"
        6 -> "googlepay_app"
        else -> channelType.channelType.toString()
    }


    private fun reportOrderError(
        result: app.credits2.PaymentResult,
        isSub: Boolean,
        isUpgrade: Boolean
    ) {
        // Builds an (event name, message) pair. Only ErrorMessageResult carries a message. A
        // SuccessResult returns without tracking.
        val errorMsg = when (result ){
            is app.credits2.PaymentResult.ErrorMessageResult -> "CREATE_ORDER_SERVER_ERROR" to result.message
            is app.credits2.PaymentResult.FailureResult -> when (result.type) {
                PaymentErrorType.NETWORK -> "CREATE_ORDER_NETWORK_ERROR" to ""
                PaymentErrorType.SERVER -> "CREATE_ORDER_SERVER_ERROR" to ""
                PaymentErrorType.INVALID -> "CREATE_ORDER_ERROR" to ""
            }
            is app.credits2.PaymentResult.SuccessResult -> return
        }
        PaymentAnalytics.trackPaymentInfoState(errorMsg.first, errorMsg.second, isSub, isUpgrade)
    }



    /**
     *  成功支付。付款失败不走这里，这边无需埋点
     */
    private fun reportSolarPurchase(
        result: PaymentResult,
        channelType: ChannelInfo,
    ) {
        // Only Success is tracked, so Pending and Failed results from polling send no Solar event.
        if (result != PaymentResult.Success) return
        // 只在 SDK 真实拉起支付闭环 (拿到 success) 后调用一次。
        val tracker = solarServiceProvider() ?: return
        val channelName = channelName(channelType)
        // Only a GooglePayOrder supplies a product id. For other channels, orderId ends up as an
        // empty string.
        val googleSkuId = (channelType as? GooglePayOrder)?.productId
        try {
            val orderId :String = googleSkuId.orEmpty()
            // Any exception from either tracker call is caught and logged, so Solar reporting
            // never changes the purchase result that was already returned.
            OrderTracker.Defaults.trackPurchase(tracker, channelType.channelName, 0.0, "", "", "", channelName, 30, null)
            OrderTracker.Defaults.trackOrder(tracker, channelType.channelName, 0.0, "", orderId, channelName, 6, null)

        } catch (t: Throwable) {
            if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.sinks.isNotEmpty()) {
                val msg = "Solar purchase event failed: $t"
                for (sink in LogRegistry.sinks) sink.w(TAG, msg, null)
            }
        }
    }

    // ─── 错误映射 PayErrorCode → PurchaseErrorCode ─

    private fun mapBillingError(code: PayErrorCode): PurchaseErrorCode = when (code) {
        // Maps each billing error to its purchase error code, one to one, e.g. ALREADY_OWNED
        // becomes REPEAT_PURCHASE.
        PayErrorCode.QUERY_PRODUCT_MISS -> PurchaseErrorCode.QUERY_PRODUCT_INFO_ERROR
        PayErrorCode.ALREADY_OWNED -> PurchaseErrorCode.REPEAT_PURCHASE
        PayErrorCode.PLATFORM_ERROR -> PurchaseErrorCode.PLATFORM_PURCHASE_ERROR
    }

    // Uses the same error-type split as reportOrderError, so the returned code and the analytics
    // event name match for each type.
    private fun mapCreateOrderError(type: PaymentErrorType): PurchaseErrorCode =
        when (type) {
            PaymentErrorType.NETWORK -> PurchaseErrorCode.CREATE_ORDER_NETWORK_ERROR
            PaymentErrorType.SERVER -> PurchaseErrorCode.CREATE_ORDER_SERVER_ERROR
            PaymentErrorType.INVALID -> PurchaseErrorCode.CREATE_ORDER_ERROR
        }

    private companion object {
        const val TAG = "PurchaseOrchestrator"

        /** 惰性绑定: 若接入方未注册该路由, 回调时静默跳过 (不 crash)。 */
        fun defaultSolarService(): OrderTracker? = try {
            // Any Throwable from the router gives null, and reportSolarPurchase then skips
            // tracking.
            TheRouter.get(OrderTracker::class.java)
        } catch (t: Throwable) { null }
    }
}
