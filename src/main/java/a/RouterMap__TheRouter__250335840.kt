/*
 * Registers the /preview route with TheRouter. init() calls the companion's addRoute(), which
 * hands one RouteItem for PreviewActivity to addRouteItem, and ROUTERMAP0 keeps the same entry as
 * a JSON string. Because the class is named by string, moving PreviewActivity to another package
 * still compiles, so both the RouteItem and the JSON must follow it.
 */
package a

import marker.GeneratedServiceMarker
import com.therouter.router.IRouterMapAPT
import com.therouter.router.RouteItem
import com.therouter.router.addRouteItem

@GeneratedServiceMarker
class RouterMap__TheRouter__250335840 : IRouterMapAPT {

    companion object {
        const val COUNT = 1
        const val THEROUTER_APT_VERSION = "1.3.2"
        const val TAG = "Created by example_dev, and KSP Version is $THEROUTER_APT_VERSION."
        const val ROUTERMAP0 = "[{\"path\":\"/preview\",\"className\":\"com.altavik.shared.preview.PreviewActivity\",\"action\":\"\",\"description\":\"文件预览总壳(Track G.1)\",\"params\":{}}]"

        @JvmStatic
        fun addRoute() {
            // Unlike the other routes, this className sits under com.altavik.shared rather than
            // com.altavik.feature.
            addRouteItem(
                RouteItem(
                    path = "/preview",
                    className = "com.altavik.shared.preview.PreviewActivity",
                    action = "",
                    description = "文件预览总壳(Track G.1)",
                )
            )
        }
    }

    override fun init() {
        addRoute()
    }
}
