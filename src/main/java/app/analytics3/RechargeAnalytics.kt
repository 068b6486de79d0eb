/*
 * Sends three analytics events through AnalyticsFacade.track, each with a fixed event name, type,
 * origin and entity plus a small spec map. The two click events add the user type from getUserType
 * and set reportToFirebase to true. The device show event sends only its source and leaves
 * reportToFirebase at the track default.
 */
package app.analytics3

import analytics3.AnalyticsFacade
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

        // The office_id key is added only when the value is non-empty, so the default empty string
        // leaves the key out of the spec rather than sending a blank value.
        if (officeId.isNotEmpty()) {
            data["office_id"] = officeId
        }

        AnalyticsFacade.track(
            eventName = "credit_recharge_entrance_click",
            type = EventType.CLICK,
            infoOrigin = "credit_recharge",
            infoEntity = "entrance",
            spec = data,
            reportToFirebase = true
        )
    }

    /**
     * 埋点：个人中心我的设备查看 (Show)
     *
     * @param from 来源页面
     */
    fun trackMyDeviceShow(from: String) {
        AnalyticsFacade.track(
            eventName = "personal_my_device_show",
            type = EventType.SHOW,
            infoOrigin = "personal",
            infoEntity = "my_device",
            spec = mapOf("from" to from)
        )
    }

    /**
     * 埋点：全能会员/订阅页入口点击
     */
    fun trackSubscriptionEntranceClick() {
        val userType = getUserType()

        AnalyticsFacade.track(
            eventName = "subscription_page_entrance_click",
            type = EventType.CLICK,
            infoOrigin = "subscription_page",
            infoEntity = "entrance",
            spec = mapOf("user_type" to userType),
            reportToFirebase = true
        )
    }

    /**
     * Reads the raw type from the FeedState that TheRouter resolves. A null service, a null status
     * or any Throwable all give an empty string, so this helper never throws into the tracking
     * calls.
     */
    private fun getUserType(): String {
        return try {
            TheRouter.get(FeedState::class.java)?.status?.rawType ?: ""
        } catch (e: Throwable) {
            ""
        }
    }
}
