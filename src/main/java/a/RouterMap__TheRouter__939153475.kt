/*
 * Registers the "/knowledge_base" route when init runs: init calls the static addRoute, which
 * passes a single RouteItem with an empty action to addRouteItem.
 */
package a

import com.therouter.router.IRouterMapAPT
import com.therouter.router.RouteItem
import com.therouter.router.addRouteItem
import marker.GeneratedServiceMarker

@GeneratedServiceMarker
class RouterMap__TheRouter__939153475 : IRouterMapAPT {

    override fun init() {
        addRoute()
    }

    companion object {

        const val THEROUTER_APT_VERSION: String = "1.3.2"

        const val TAG: String = "Created by routerdev, and KSP Version is 1.3.2."

        const val COUNT: Int = 1

        /**
         * Route data as JSON text; addRoute constructs its RouteItem directly, so editing this
         * string alone does not change the registered route.
         */
        const val ROUTERMAP0 = "[{\"path\":\"/knowledge_base\",\"className\":\"com.skywork.feature.knowledge.KnowledgeStandaloneActivity\",\"action\":\"\",\"description\":\"知识库（standalone）\",\"params\":{}}]"

        @JvmStatic
        fun addRoute() {
            addRouteItem(RouteItem("/knowledge_base","com.altavik.feature.knowledge.KnowledgeStandaloneActivity","","知识库（standalone）"))
        }
    }
}
