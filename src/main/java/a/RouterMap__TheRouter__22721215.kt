/*
 * Registers two routes with TheRouter. init() calls the companion's addRoute(), which adds the
 * memory route and then the config route, each as its own RouteItem, and ROUTERMAP0 lists the same
 * two entries in that order as JSON. Both targets sit in one feature package, and their class
 * names are strings the compiler does not check.
 */
package a

import marker.GeneratedServiceMarker
import com.therouter.router.IRouterMapAPT
import com.therouter.router.RouteItem
import com.therouter.router.addRouteItem

@GeneratedServiceMarker
class RouterMap__TheRouter__22721215 : IRouterMapAPT {

    companion object {
        const val COUNT = 1
        const val THEROUTER_APT_VERSION = "1.3.2"
        const val TAG = "Created by example_dev, and KSP Version is $THEROUTER_APT_VERSION."
        const val ROUTERMAP0 = "[{\"path\":\"/evvaren/memory\",\"className\":\"com.altavik.feature.evvaren.EvvaRenMemoryActivity\",\"action\":\"\",\"description\":\"EvvaRen Memory 管理\",\"params\":{}},{\"path\":\"/evvaren/config\",\"className\":\"com.altavik.feature.evvaren.EvvaRenConfigActivity\",\"action\":\"\",\"description\":\"EvvaRen 配置\",\"params\":{}}]"

        @JvmStatic
        fun addRoute() {
            // Both paths share the /evvaren prefix but are exact strings. No bare /evvaren route
            // is registered here.
            addRouteItem(
                RouteItem(
                    path = "/evvaren/memory",
                    className = "com.altavik.feature.evvaren.EvvaRenMemoryActivity",
                    action = "",
                    description = "EvvaRen Memory 管理",
                )
            )
            // Adding a third route here means another addRouteItem call plus a matching object
            // appended to the ROUTERMAP0 array.
            addRouteItem(
                RouteItem(
                    path = "/evvaren/config",
                    className = "com.altavik.feature.evvaren.EvvaRenConfigActivity",
                    action = "",
                    description = "EvvaRen 配置",
                )
            )
        }
    }

    override fun init() {
        addRoute()
    }
}
