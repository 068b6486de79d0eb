package app.di7

import analytics3.AnalyticsFacade
import analytics3.EventType

/** 支付域埋点。每个事件独立方法。 */
object PaymentAnalytics {

    fun trackViewMoreClick(from: String) {
        AnalyticsFacade.track(
            code = "subscription_page_view_more_click",
            eventType = EventType.CLICK,
            business = "subscription_page",
            function = "view_more",
            customParams = mapOf("from" to from),
        )
    }

    fun trackRechargeState(
        from: String, state: String, userType: String, orderAmount: String,
        skuId: String, applicationUsername: String?, officeId: String,
    ) {
        // Map plus keeps the right-hand value on a key clash, so these fixed keys win over
        // buildParams keys. order_id is always sent as an empty string.
        val params = buildParams(from, userType, applicationUsername, officeId) + mapOf(
            "order_id" to "", "state" to state, "order_type" to "subscription",
            "order_amount" to orderAmount, "sku_id" to skuId,
        )
        AnalyticsFacade.track(
            code = "credit_recharge_recharge_state",
            eventType = EventType.STATE,
            business = "credit_recharge",
            function = "recharge",
            customParams = params,
            duplicate = true,
        )
    }

    fun trackSubscriptionPageShow(from: String, userType: String, applicationUsername: String?, officeId: String) {
        AnalyticsFacade.track(
            code = "subscription_page_show",
            eventType = EventType.SHOW,
            business = "subscription_page",
            customParams = buildParams(from, userType, applicationUsername, officeId),
            duplicate = true,
        )
    }

    /**
     * Of these events, only this one passes updateGroupCode, and it is sent together with
     * multiUpload.
     */
    fun trackSubscribeButtonClick(
        from: String, payType: String, userType: String, upgradeType: String,
        skuId: String, applicationUsername: String?, officeId: String,
    ) {
        val params = buildParams(from, userType, applicationUsername, officeId) + mapOf(
            "pay_type" to payType, "upgrade_type" to upgradeType, "sku_id" to skuId,
        )
        AnalyticsFacade.track(
            code = "subscription_page_subscription_button_click",
            eventType = EventType.CLICK,
            business = "subscription_page",
            function = "subscription_button",
            customParams = params,
            duplicate = true,
            updateGroupCode = "sub_page_subscribe_btn_click",
            multiUpload = true,
        )
    }

    /**
     * spec is forwarded unchanged, with no from, user_type or office_id added.
     */
    fun trackPaymentPanelShow(spec: Map<String, Any>) {
        AnalyticsFacade.track(
            code = "payment_panel_show", eventType = EventType.SHOW, business = "payment_panel",
            customParams = spec,
        )
    }

    fun trackPurchaseStart(
        isSubscription: Boolean, applicationUsername: String,
        productId: String, isSuccess: Boolean, error: String,
    ) {
        // The event code and business follow the purchase kind. For example, isSubscription true
        // gives code "purchase_subscription_payment_info_start". duplicate is true only for
        // successful starts.
        val s = if (isSubscription) "purchase_subscription" else "purchase_product"
        AnalyticsFacade.track(
            code = "${s}_payment_info_start", eventType = EventType.START,
            business = s, function = "payment_info",
            customParams = mapOf(
                "applicationUsername" to applicationUsername,
                "productId" to productId, "res" to isSuccess, "error" to error,
            ),
            duplicate = isSuccess,
        )
    }

    fun trackOrderHardwareClick(userType: String) {
        AnalyticsFacade.track(
            code = "subscription_page_order_hardware_click",
            eventType = EventType.CLICK,
            business = "subscription_page",
            function = "order_hardware",
            customParams = mapOf("user_type" to userType),
        )
    }

    fun trackFreeTrialShow(
        from: String, userType: String, applicationUsername: String?,
        popupType: String, officeId: String,
    ) {
        val params = buildParams(from, userType, applicationUsername, officeId) +
            mapOf("popup_type" to popupType)
        AnalyticsFacade.track(
            code = "subscription_popup_free_trial_show",
            eventType = EventType.SHOW,
            business = "subscription_popup",
            customParams = params,
            duplicate = true,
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
            code = "subscription_popup_free_trial_click",
            eventType = EventType.CLICK,
            business = "subscription_popup",
            function = "subscription_button",
            customParams = params,
            duplicate = true,
        )
    }

    /**
     * Both free-hardware events always report from = "vip", and callers cannot change it.
     */
    fun trackFreeHardwareShow() {
        AnalyticsFacade.track(
            code = "voice_notes_free_hardware_show",
            eventType = EventType.SHOW,
            business = "voice_notes",
            function = "free_hardware",
            customParams = mapOf("from" to "vip"),
        )
    }

    fun trackFreeHardwareClick() {
        AnalyticsFacade.track(
            code = "voice_notes_free_hardware_click",
            eventType = EventType.CLICK,
            business = "voice_notes",
            function = "free_hardware",
            customParams = mapOf("from" to "vip"),
        )
    }

    fun trackPurchaseState(state: String, pageType: Int, from: String, userType: String, officeId: String) {
        // The credits events pass null for applicationUsername, so they never carry referrer_code.
        val params = buildParams(from, userType, null, officeId) +
            mapOf("order_id" to "", "state" to state, "page_type" to pageType)
        AnalyticsFacade.track(
            code = "credits_recharge_purchase_state",
            eventType = EventType.STATE,
            business = "credits_recharge",
            function = "purchase",
            customParams = params,
            duplicate = true,
        )
    }

    /**
     * Unlike the purchase state event, show, click and product-select events leave duplicate at
     * the track default.
     */
    fun trackPurchaseShow(
        pageType: Int, from: String, userType: String, officeId: String,
    ) {
        val params = buildParams(from, userType, null, officeId) +
            mapOf("page_type" to pageType)
        AnalyticsFacade.track(
            code = "credits_recharge_purchase_show",
            eventType = EventType.SHOW,
            business = "credits_recharge",
            function = "purchase",
            customParams = params,
        )
    }

    fun trackPurchaseClick(skuId: String, pageType: Int, from: String, userType: String, officeId: String) {
        val params = buildParams(from, userType, null, officeId) +
            mapOf("sku_id" to skuId, "page_type" to pageType)
        AnalyticsFacade.track(
            code = "credits_recharge_purchase_click",
            eventType = EventType.CLICK,
            business = "credits_recharge",
            function = "purchase",
            customParams = params,
        )
        // Every purchase click also sends this second event, with EventType.NA and no custom
        // params.
        AnalyticsFacade.track(code = "credit_recharge_recharge_now_click", eventType = EventType.NA, multiUpload = true)
    }

    fun trackProductSelectClick(skuId: String, from: String, userType: String, officeId: String) {
        val params = buildParams(from, userType, null, officeId) +
            mapOf("sku_id" to skuId)
        AnalyticsFacade.track(
            code = "credit_recharge_product_select_click",
            eventType = EventType.CLICK,
            business = "credit_recharge",
            function = "product_select",
            customParams = params,
        )
    }

    fun trackCreditRechargePageShow(from: String, userType: String, officeId: String) {
        AnalyticsFacade.track(
            code = "credit_recharge_page_show",
            eventType = EventType.SHOW,
            business = "credit_recharge",
            function = "page",
            customParams = buildParams(from, userType, null, officeId),
        )
    }

    /**
     * payChannel is fixed. The two flags are sent as Booleans, not strings.
     */
    fun trackPaymentInfoState(errorCode: String, errorMessage: String, isSubscription: Boolean, isSubUpdate: Boolean) {
        AnalyticsFacade.track(
            code = "create_order_payment_info_state", eventType = EventType.STATE,
            business = "create_order", function = "payment_info",
            customParams = mapOf(
                "errorCode" to errorCode, "errorMessage" to errorMessage,
                "payChannel" to "googlepay_app",
                "isSubscription" to isSubscription, "isSubscriptionUpdate" to isSubUpdate,
            ),
        )
    }

    /**
     * from and user_type are always sent. office_id and referrer_code are added only when
     * non-empty. For example, officeId "" with applicationUsername null gives just {from,
     * user_type}.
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
