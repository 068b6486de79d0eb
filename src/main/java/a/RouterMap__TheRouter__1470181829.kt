/*
 * Registers three payment routes with TheRouter when init runs: the subscription page, the points
 * detail page and the points purchase page. init forwards to the companion's @JvmStatic addRoute,
 * which calls addRouteItem once per path. No instance state is involved, and ROUTERMAP0 holds the
 * same paths as a JSON array.
 */
package a

import com.therouter.router.IRouterMapAPT
import com.therouter.router.RouteItem
import com.therouter.router.addRouteItem
import marker.GeneratedServiceMarker

@GeneratedServiceMarker
class RouterMap__TheRouter__1470181829 : IRouterMapAPT {
    override fun init() {
        RouterMap__TheRouter__1470181829.addRoute()
    }
    companion object {
        const val COUNT = 1
        //APT生成代码逻辑的版本
        const val THEROUTER_APT_VERSION = "1.3.2"
        //String类型的路由表内容
        const val ROUTERMAP0 = "[{\"path\":\"/payment/subscription\",\"className\":\"com.skywork.feature.payment.subscription.SubscriptionActivity\",\"action\":\"\",\"description\":\"会员订阅页\"," + "\"params\":{}},{\"path\":\"/payment/score_detail\",\"className\":\"com.skywork.feature.payment.scoredetail.ScoreDetailActivity\",\"action\":\"\",\"description\":\"积分明细页\"," + "\"params\":{}},{\"path\":\"/payment/credits\",\"className\":\"com.skywork.feature.payment.credits.CreditsActivity\",\"action\":\"\",\"description\":\"积分购买页\"," + "\"params\":{}}]"
        /**
         * TAG is plain text naming the generator and its version; it is not passed to any call
         * here.
         */
        const val TAG = "Created by example_dev, and KSP Version is 1.3.2."
        //添加路由信息
        @JvmStatic
        fun addRoute() {
            // Each of the three payment paths is a separate RouteItem; the "/payment/" prefix is
            // simply part of each path string.
            addRouteItem(
                RouteItem(
                    "/payment/subscription",
                    "com.altavik.feature.payment.subscription.SubscriptionActivity",
                    "",
                    "会员订阅页"
            ))
            addRouteItem(
                RouteItem(
                    "/payment/score_detail",
                    "com.altavik.feature.payment.scoredetail.ScoreDetailActivity",
                    "",
                    "积分明细页"
            ))
            addRouteItem(
                RouteItem(
                    "/payment/credits",
                    "com.altavik.feature.payment.credits.CreditsActivity",
                    "",
                    "积分购买页"
            ))
        }
    }
}
