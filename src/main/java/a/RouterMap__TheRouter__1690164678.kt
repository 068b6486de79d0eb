/*
 * Registers the /message route with TheRouter. init() calls the companion's addRoute(), which adds
 * one RouteItem whose class name is the string passed here. ROUTERMAP0 holds a JSON entry keyed by
 * the same path, and because class names in both are unchecked strings, the compiler does not
 * catch a moved class.
 */
package a

import marker.GeneratedServiceMarker
import com.therouter.router.IRouterMapAPT
import com.therouter.router.RouteItem
import com.therouter.router.addRouteItem

@GeneratedServiceMarker
class RouterMap__TheRouter__1690164678 : IRouterMapAPT {

    companion object {
        const val COUNT = 1
        const val THEROUTER_APT_VERSION = "1.3.2"
        const val TAG = "Created by example_dev, and KSP Version is $THEROUTER_APT_VERSION."
        const val ROUTERMAP0 = "[{\"path\":\"/message\",\"className\":\"com.skywork.feature.message.MessageListActivity\",\"action\":\"\",\"description\":\"消息中心\",\"params\":{}}]"

        @JvmStatic
        fun addRoute() {
            addRouteItem(
                RouteItem(
                    path = "/message",
                    className = "com.altavik.feature.message.MessageListActivity",
                    action = "",
                    description = "消息中心",
                )
            )
        }
    }

    override fun init() {
        addRoute()
    }
}
