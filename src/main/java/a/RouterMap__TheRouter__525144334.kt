/*
 * Registers one TheRouter route when init runs: init calls the static addRoute, which hands a
 * RouteItem for "/task_center" to addRouteItem.
 */
package a

import com.therouter.router.IRouterMapAPT
import com.therouter.router.RouteItem
import com.therouter.router.addRouteItem
import marker.GeneratedServiceMarker

@GeneratedServiceMarker
class RouterMap__TheRouter__525144334 : IRouterMapAPT {

    override fun init() {
        addRoute()
    }

    companion object {

        const val THEROUTER_APT_VERSION: String = "1.3.2"

        const val TAG: String = "Created by routerdev, and KSP Version is 1.3.2."

        const val COUNT: Int = 1

        /**
         * Route data as JSON text with path, class name, action, description and params; addRoute
         * builds its RouteItem directly and does not read this string.
         */
        const val ROUTERMAP0 = "[{\"path\":\"/task_center\",\"className\":\"com.skywork.feature.task_center.TaskCenterActivity\",\"action\":\"\",\"description\":\"任务中心占位\",\"params\":{}}]"

        @JvmStatic
        fun addRoute() {
            addRouteItem(RouteItem("/task_center","com.altavik.feature.task_center.TaskCenterActivity","","任务中心占位"))
        }
    }
}
