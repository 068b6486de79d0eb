/*
 * Sends payment and subscription analytics events, one method per event. Each method builds a
 * parameter map and passes it to AnalyticsFacade.track with a fixed event name, type, origin and
 * entity. Most methods start from buildParams, which supplies the shared from and user_type keys,
 * plus office_id and referrer_code only when those values are non-empty, and then append
 * event-specific keys with Map plus. Per-event flags decide whether the facade is also asked to
 * report to Firebase or AppsFlyer. The object holds no state, so its methods can be called in any
 * order.
 */
package app.di7

import analytics3.AnalyticsFacade
import analytics3.EventType

/** 支付域埋点。每个事件独立方法。 */
object PaymentAnalytics {

    /**
     * Sends only the caller's from value, with no user_type or office_id attached.
     */
    fun trackViewMoreClick(from: String) {
        AnalyticsFacade.track(
            eventName = "subscription_page_view_more_click",
            type = EventType.CLICK,
            infoOrigin = "subscription_page",
            infoEntity = "view_more",
            spec = mapOf("from" to from),
        )
    }

    fun trackRechargeState(
        from: String, state: String, userType: String, orderAmount: String,
        skuId: String, applicationUsername: String?, officeId: String,
    ) {
        // Event keys are appended after the shared ones, and with Map plus a right-hand key would
        // replace a left-hand one, though none overlap here. order_id is always sent as an empty
        // string.
        val params = buildParams(from, userType, applicationUsername, officeId) + mapOf(
            "order_id" to "", "state" to state, "order_type" to "subscription",
            "order_amount" to orderAmount, "sku_id" to skuId,
        )
        AnalyticsFacade.track(
            eventName = "credit_recharge_recharge_state",
            type = EventType.STATE,
            infoOrigin = "credit_recharge",
            infoEntity = "recharge",
            spec = params,
            reportToFirebase = true,
        )
    }

    /**
     * Carries only the shared keys from buildParams, so referrer_code appears only when
     * applicationUsername is neither null nor empty.
     */
    fun trackSubscriptionPageShow(from: String, userType: String, applicationUsername: String?, officeId: String) {
        AnalyticsFacade.track(
            eventName = "subscription_page_show",
            type = EventType.SHOW,
            infoOrigin = "subscription_page",
            spec = buildParams(from, userType, applicationUsername, officeId),
            reportToFirebase = true,
        )
    }

    fun trackSubscribeButtonClick(
        from: String, payType: String, userType: String, upgradeType: String,
        skuId: String, applicationUsername: String?, officeId: String,
    ) {
        val params = buildParams(from, userType, applicationUsername, officeId) + mapOf(
            "pay_type" to payType, "upgrade_type" to upgradeType, "sku_id" to skuId,
        )
        // The only event that passes a firebaseKey. It is one of two that set reportToAppsFlyer,
        // the other being the extra event in trackPurchaseClick.
        AnalyticsFacade.track(
            eventName = "subscription_page_subscription_button_click",
            type = EventType.CLICK,
            infoOrigin = "subscription_page",
            infoEntity = "subscription_button",
            spec = params,
            reportToFirebase = true,
            firebaseKey = "sub_page_subscribe_btn_click",
            reportToAppsFlyer = true,
        )
    }

    /**
     * Forwards the caller's map as is, without buildParams, so the caller decides every key.
     */
    fun trackPaymentPanelShow(spec: Map<String, Any?>) {
        AnalyticsFacade.track(
            eventName = "payment_panel_show", type = EventType.SHOW, infoOrigin = "payment_panel",
            spec = spec,
        )
    }

    fun trackPurchaseStart(
        isSubscription: Boolean, applicationUsername: String,
        productId: String, isSuccess: Boolean, error: String,
    ) {
        // Picks the event prefix. isSubscription true gives event
        // purchase_subscription_payment_info_start with origin purchase_subscription, and false
        // gives purchase_product_payment_info_start.
        val s = if (isSubscription) "purchase_subscription" else "purchase_product"
        // Keys here are camelCase, unlike the snake_case keys elsewhere. reportToFirebase follows
        // isSuccess, so a failed start is sent with the Firebase flag off.
        AnalyticsFacade.track(
            eventName = "${s}_payment_info_start", type = EventType.START,
            infoOrigin = s, infoEntity = "payment_info",
            spec = mapOf(
                "applicationUsername" to applicationUsername,
                "productId" to productId, "res" to isSuccess, "error" to error,
            ),
            reportToFirebase = isSuccess,
        )
    }

    /**
     * Sends user_type alone, without from or office_id.
     */
    fun trackOrderHardwareClick(userType: String) {
        AnalyticsFacade.track(
            eventName = "subscription_page_order_hardware_click",
            type = EventType.CLICK,
            infoOrigin = "subscription_page",
            infoEntity = "order_hardware",
            spec = mapOf("user_type" to userType),
        )
    }

    fun trackFreeTrialShow(
        from: String, userType: String, applicationUsername: String?,
        popupType: String, officeId: String,
    ) {
        val params = buildParams(from, userType, applicationUsername, officeId) +
            mapOf("popup_type" to popupType)
        AnalyticsFacade.track(
            eventName = "subscription_popup_free_trial_show",
            type = EventType.SHOW,
            infoOrigin = "subscription_popup",
            spec = params,
            reportToFirebase = true,
        )
    }

    fun trackFreeTrialClick(
        from: String, payType: String, userType: String, upgradeType: String,
        skuId: String, applicationUsername: String?, popupType: String, officeId: String,
    ) {
        val params = buildParams(from, userType, applicationUsername, officeId) + mapOf(
            "pay_type" to payType, "upgrade_type" to upgradeType,
            "sku_id" to skuId, "popup_type" to popupType,
        )
        AnalyticsFacade.track(
            eventName = "subscription_popup_free_trial_click",
            type = EventType.CLICK,
            infoOrigin = "subscription_popup",
            infoEntity = "subscription_button",
            spec = params,
            reportToFirebase = true,
        )
    }

    /**
     * Both free hardware events take no arguments and send a fixed from value of vip.
     */
    fun trackFreeHardwareShow() {
        AnalyticsFacade.track(
            eventName = "voice_notes_free_hardware_show",
            type = EventType.SHOW,
            infoOrigin = "voice_notes",
            infoEntity = "free_hardware",
            spec = mapOf("from" to "vip"),
        )
    }

    fun trackFreeHardwareClick() {
        AnalyticsFacade.track(
            eventName = "voice_notes_free_hardware_click",
            type = EventType.CLICK,
            infoOrigin = "voice_notes",
            infoEntity = "free_hardware",
            spec = mapOf("from" to "vip"),
        )
    }

    /**
     * Passes null for applicationUsername, so no referrer_code is ever added. page_type is sent as
     * an Int, not a string.
     */
    fun trackPurchaseState(state: String, pageType: Int, from: String, userType: String, officeId: String) {
        val params = buildParams(from, userType, null, officeId) +
            mapOf("order_id" to "", "state" to state, "page_type" to pageType)
        // This group uses the credits_recharge prefix, while trackRechargeState and the select and
        // page events use credit_recharge. The strings are sent exactly as written.
        AnalyticsFacade.track(
            eventName = "credits_recharge_purchase_state",
            type = EventType.STATE,
            infoOrigin = "credits_recharge",
            infoEntity = "purchase",
            spec = params,
            reportToFirebase = true,
        )
    }

    fun trackPurchaseShow(
        pageType: Int, from: String, userType: String, officeId: String,
    ) {
        val params = buildParams(from, userType, null, officeId) +
            mapOf("page_type" to pageType)
        AnalyticsFacade.track(
            eventName = "credits_recharge_purchase_show",
            type = EventType.SHOW,
            infoOrigin = "credits_recharge",
            infoEntity = "purchase",
            spec = params,
        )
    }

    fun trackPurchaseClick(skuId: String, pageType: Int, from: String, userType: String, officeId: String) {
        val params = buildParams(from, userType, null, officeId) +
            mapOf("sku_id" to skuId, "page_type" to pageType)
        AnalyticsFacade.track(
            eventName = "credits_recharge_purchase_click",
            type = EventType.CLICK,
            infoOrigin = "credits_recharge",
            infoEntity = "purchase",
            spec = params,
        )
        // A second, separate event follows every purchase click: type NA, with no origin, entity
        // or spec, sent with reportToAppsFlyer.
        AnalyticsFacade.track(eventName = "credit_recharge_recharge_now_click", type = EventType.NA, reportToAppsFlyer = true)
    }

    fun trackProductSelectClick(skuId: String, from: String, userType: String, officeId: String) {
        val params = buildParams(from, userType, null, officeId) +
            mapOf("sku_id" to skuId)
        AnalyticsFacade.track(
            eventName = "credit_recharge_product_select_click",
            type = EventType.CLICK,
            infoOrigin = "credit_recharge",
            infoEntity = "product_select",
            spec = params,
        )
    }

    fun trackCreditRechargePageShow(from: String, userType: String, officeId: String) {
        AnalyticsFacade.track(
            eventName = "credit_recharge_page_show",
            type = EventType.SHOW,
            infoOrigin = "credit_recharge",
            infoEntity = "page",
            spec = buildParams(from, userType, null, officeId),
        )
    }

    /**
     * payChannel is fixed to googlepay_app, and isSubUpdate is sent under the key
     * isSubscriptionUpdate.
     */
    fun trackPaymentInfoState(errorCode: String, errorMessage: String, isSubscription: Boolean, isSubUpdate: Boolean) {
        AnalyticsFacade.track(
            eventName = "create_order_payment_info_state", type = EventType.STATE,
            infoOrigin = "create_order", infoEntity = "payment_info",
            spec = mapOf(
                "errorCode" to errorCode, "errorMessage" to errorMessage,
                "payChannel" to "googlepay_app",
                "isSubscription" to isSubscription, "isSubscriptionUpdate" to isSubUpdate,
            ),
        )
    }

    /**
     * Shared keys in insertion order: from and user_type always, office_id only when officeId is
     * non-empty, and referrer_code only when applicationUsername is neither null nor empty.
     * Example: officeId "" with applicationUsername "abc" gives {from, user_type, referrer_code}.
     */
    private fun buildParams(
        from: String, userType: String, applicationUsername: String?, officeId: String,
    ): Map<String, Any> = buildMap {
        put("from", from)
        put("user_type", userType)
        if (officeId.isNotEmpty()) put("office_id", officeId)
        if (!applicationUsername.isNullOrEmpty()) put("referrer_code", applicationUsername)
    }
}
