/*
 * Part of the stand-in for the app's own servers (see StandInServer): the marketing and payment
 * endpoints (app/credits2/PaymentApi, benefit/BenefitApi). Nothing is for sale here and nothing is
 * paid: orders can be created and are answered unpaid ("Fail"); only StandInServer.markPaid, a
 * test's own call, marks one paid. A user is on the free tier until an order of a plan is paid,
 * then on that plan's tier; its credits are those that its paid orders of a credits package gave,
 * else none. Promo codes can be entered but none exists.
 */
package server

internal fun paymentRoutes(r: Routes) {
    val store = r.store

    r.post("/marketing/product/new_plist") {
        val plans = SUBSCRIPTION_PLANS.map { (id, tier) ->
            obj("id" to id, "type" to tier, "pay_type" to "month", "title" to "Plus", "price" to "30", "is_subscription" to 1, "is_selected" to true)
        }
        ok(obj("list" to plans, "extra" to obj("coupon_enabled" to true)))
    }
    r.post("/marketing/mark/product_list") {
        ok(obj("mark_product" to CREDIT_PACKAGES.map { (sku, credits) -> obj("sku_id" to sku, "credit_amount" to credits, "price" to (credits / 10).toString()) }))
    }
    r.post("/marketing/mark/detail") { ok(obj("total_credits" to 0)) }
    r.post("/marketing/mark/h5_guide_recharge_config") { ok(obj()) }
    r.post("/marketing/mark/record") { ok(obj("list" to emptyList<Any>(), "has_more" to false)) }
    r.post("/marketing/discount/code/check") { fail(2001, "no such coupon") }
    r.post("/marketing/subscription/create") { c -> order(store, c, c.need("product_id")) }
    r.post("/marketing/subscription/upgrade") { c -> order(store, c, c.need("product_id")) }
    r.post("/marketing/order/create") { c -> order(store, c, c.need("sku_id")) }
    r.post("/marketing/order/get") { c ->
        val no = c.need("business_no")
        val order = store.orders[no]?.takeIf { it.ownerId == c.me.id }
        ok(obj("business_no" to no, "pay_status" to (order?.payStatus ?: "Fail"), "payment_price" to 0))
    }
    r.post("/payment/inner/finish_order") { c ->
        val order = store.orders[c.body.str("business_no") ?: c.body.str("order_id").orEmpty()]
        ok(obj("is_err" to (order?.payStatus != "Success")))
    }
    r.post("/marketing/mark/get_user_benefits") { c ->
        val paid = store.orders.values.filter { it.ownerId == c.me.id && it.payStatus == "Success" }
        val plan = paid.lastOrNull { it.productId in SUBSCRIPTION_PLANS }
        val tier = plan?.let { SUBSCRIPTION_PLANS[it.productId] } ?: "free"
        // A plan runs for thirty days from its payment.
        val until = plan?.paidAt?.plus(java.time.Duration.ofDays(30))?.atZone(java.time.ZoneOffset.UTC)?.toLocalDate()?.toString().orEmpty()
        ok(obj("mark_balance" to paid.sumOf { CREDIT_PACKAGES[it.productId] ?: 0 }, "membership_type" to tier, "membership_level" to tier,
            "membership_etime" to until, "is_subscription" to if (tier == "free") 0 else 1))
    }
    r.post("/marketing/mark/get_user_benefit_config") { ok(obj()) }
    r.post("/marketing/plg/notice_action") { ok(obj()) }
}

/** The credits packages (sku_id to credits) that a paid order of one gives; each costs 1 yuan per 10 credits. */
internal val CREDIT_PACKAGES = mapOf("credits_100" to 100, "credits_500" to 500)

/** The plans (product_id to tier) that a paid order of one puts its user on. */
internal val SUBSCRIPTION_PLANS = mapOf("plus_month" to "plus_v2")

/**
 * A new order, unpaid; the app's pay step (Alipay's stand-in, or WeChat's answer to the WeChat Pay
 * request that the order's prepay fields make) never pays it.
 */
private fun order(store: Store, c: Call, productId: String): Reply {
    val order = Order(store.newId("order"), c.me.id, productId)
    store.orders[order.businessNo] = order
    val weChat = obj("partner_id" to "stand-in", "prepay_id" to "prepay-" + order.businessNo, "nonce_str" to order.businessNo,
        "timestamp" to "0", "package" to "Sign=WXPay", "sign" to "stand-in")
    return ok(obj("business_no" to order.businessNo, "product_id" to productId, "is_err" to false,
        "order_info_msg" to obj("business_no" to order.businessNo, "wechat_app_data" to weChat)))
}
