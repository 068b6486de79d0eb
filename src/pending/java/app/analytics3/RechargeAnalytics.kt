package app.analytics3

import analytics3.AnalyticsTracker
import analytics3.EventType
import app.membership.FeedState
import com.therouter.TheRouter

/**
 * 充值与个人中台埋点公共工具类
 * 
 * 包含：
 * 1. 积分兑换/充值入口点击埋点
 * 2. 全能会员/订阅页入口点击埋点
 * 3. 个人中心我的设备查看埋点
 */
object RechargeAnalytics {

    /**
     * 埋点：积分兑换/充值入口点击
     *
     * @param from 来源标识
     * @param officeId Office ID（可选），如果存在则会一并上报
     */
    fun trackRechargeEntranceClick(from: String, officeId: String = "") {
        val userType = getUserType()

        val data = mutableMapOf(
            "user_type" to userType,
            "from" to from
        )

        // office_id is added only when non-empty; the default "" leaves the key out of the
        // payload.
        if (officeId.isNotEmpty()) {
            data["office_id"] = officeId
        }

        AnalyticsTracker.track(
            eventId = "credit_recharge_entrance_click",
            eventType = EventType.CLICK,
            pageKey = "credit_recharge",
            areaKey = "entrance",
            data = data,
            reportToSa = true
        )
    }

    /**
     * 埋点：个人中心我的设备查看 (Show)
     *
     * @param from 来源页面
     */
    fun trackMyDeviceShow(from: String) {
        // reportToSa is not passed here, unlike the two click events, so the tracker's default
        // applies.
        AnalyticsTracker.track(
            eventId = "personal_my_device_show",
            eventType = EventType.SHOW,
            pageKey = "personal",
            areaKey = "my_device",
            data = mapOf("from" to from)
        )
    }

    /**
     * 埋点：全能会员/订阅页入口点击
     */
    fun trackSubscriptionEntranceClick() {
        val userType = getUserType()

        AnalyticsTracker.track(
            eventId = "subscription_page_entrance_click",
            eventType = EventType.CLICK,
            pageKey = "subscription_page",
            areaKey = "entrance",
            data = mapOf("user_type" to userType),
            reportToSa = true
        )
    }

    private fun getUserType(): String {
        return try {
            // Any failure to resolve FeedState, or a missing status, gives "" so the event is
            // still sent with an empty user_type instead of throwing into the caller.
            TheRouter.get(FeedState::class.java)?.status?.rawType ?: ""
        } catch (e: Throwable) {
            ""
        }
    }
}
