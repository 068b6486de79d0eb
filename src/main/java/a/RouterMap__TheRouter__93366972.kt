/*
 * Registers the "/tab/agent" route when init runs: init calls the static addRoute, which hands
 * addRouteItem one RouteItem that names a fragment class.
 */
package a

import com.therouter.router.IRouterMapAPT
import com.therouter.router.RouteItem
import com.therouter.router.addRouteItem
import marker.GeneratedServiceMarker

@GeneratedServiceMarker
class RouterMap__TheRouter__93366972 : IRouterMapAPT {

    override fun init() {
        addRoute()
    }

    companion object {

        const val THEROUTER_APT_VERSION: String = "1.3.2"

        const val TAG: String = "Created by routerdev, and KSP Version is 1.3.2."

        const val COUNT: Int = 1

        /**
         * JSON text of the same route, with empty action and params; addRoute builds its RouteItem
         * without parsing this.
         */
        const val ROUTERMAP0 = "[{\"path\":\"/tab/agent\",\"className\":\"com.altavik.feature.agent.AgentFragment\",\"action\":\"\",\"description\":\"首页 Agent tab 内容\",\"params\":{}}]"

        @JvmStatic
        fun addRoute() {
            addRouteItem(RouteItem("/tab/agent","com.altavik.feature.agent.AgentFragment","","首页 Agent tab 内容"))
        }
    }
}
