/*
 * Registers the /home_input route with TheRouter by having init() call the companion's addRoute(),
 * which adds one RouteItem naming HomeInputFragment, while ROUTERMAP0 carries the same entry as
 * JSON. The class is referenced by a string, so renaming HomeInputFragment needs matching edits in
 * both places.
 */
package a

import marker.GeneratedServiceMarker
import com.therouter.router.IRouterMapAPT
import com.therouter.router.RouteItem
import com.therouter.router.addRouteItem

@GeneratedServiceMarker
class RouterMap__TheRouter__181083685 : IRouterMapAPT {

    companion object {
        const val COUNT = 1
        const val THEROUTER_APT_VERSION = "1.3.2"
        const val TAG = "Created by example_dev, and KSP Version is $THEROUTER_APT_VERSION."
        const val ROUTERMAP0 = "[{\"path\":\"/home_input\",\"className\":\"com.altavik.feature.home_input.HomeInputFragment\",\"action\":\"\",\"description\":\"Home input middle page\",\"params\":{}}]"

        @JvmStatic
        fun addRoute() {
            addRouteItem(
                RouteItem(
                    path = "/home_input",
                    className = "com.altavik.feature.home_input.HomeInputFragment",
                    action = "",
                    description = "Home input middle page",
                )
            )
        }
    }

    override fun init() {
        addRoute()
    }
}
