/*
 * Registers the single /web route with TheRouter. init() delegates to the companion's addRoute(),
 * which adds one RouteItem for WebActivity, and ROUTERMAP0 repeats that entry as JSON, so a path
 * or class-name change must be made in both places.
 */
package a

import marker.GeneratedServiceMarker
import com.therouter.router.IRouterMapAPT
import com.therouter.router.RouteItem
import com.therouter.router.addRouteItem

@GeneratedServiceMarker
class RouterMap__TheRouter__1600753645 : IRouterMapAPT {

    companion object {
        const val COUNT = 1
        const val THEROUTER_APT_VERSION = "1.3.2"
        const val TAG = "Created by example_dev, and KSP Version is $THEROUTER_APT_VERSION."
        const val ROUTERMAP0 = "[{\"path\":\"/web\",\"className\":\"com.altavik.feature.web.WebActivity\",\"action\":\"\",\"description\":\"通用 WebView\",\"params\":{}}]"

        @JvmStatic
        fun addRoute() {
            addRouteItem(
                RouteItem(
                    path = "/web",
                    className = "com.altavik.feature.web.WebActivity",
                    action = "",
                    description = "通用 WebView",
                )
            )
        }
    }

    override fun init() {
        addRoute()
    }
}
