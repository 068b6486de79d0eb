/*
 * Registers three artifact detail routes with TheRouter when init is called, each mapping a path
 * string to an activity class name with an English description. init forwards to the companion's
 * addRoute, which adds the items in order with addRouteItem. ROUTERMAP0 mirrors the same three
 * entries as a JSON string.
 */
package a

import com.therouter.router.IRouterMapAPT
import com.therouter.router.RouteItem
import com.therouter.router.addRouteItem
import marker.GeneratedServiceMarker

@GeneratedServiceMarker
class RouterMap__TheRouter__144245740 : IRouterMapAPT {
    override fun init() {
        RouterMap__TheRouter__144245740.addRoute()
    }
    companion object {
        const val COUNT = 1
        /**
         * Version of the generation logic; the version text inside TAG is the same value and stays
         * in step with it.
         */
        const val THEROUTER_APT_VERSION = "1.3.2"
        /**
         * Route table as a JSON array of objects with path, className, action, description and
         * params. The pieces are joined with + at compile time, so the result is still a const.
         */
        const val ROUTERMAP0 = "[{\"path\":\"/artifact/design/multi_image_detail\",\"className\":\"com.altavik.shared.artifact.design.ChatV2MultiImageDetailActivity\",\"action\":\"\",\"description\":\"Artifact Design multi image detail\"," + "\"params\":{}},{\"path\":\"/artifact\",\"className\":\"com.altavik.shared.artifact.LegacyArtifactActivity\",\"action\":\"\",\"description\":\"Artifact legacy detail\"," + "\"params\":{}},{\"path\":\"/chat_v2/artifact\",\"className\":\"com.altavik.shared.artifact.ArtifactFamilyActivity\",\"action\":\"\",\"description\":\"Artifact ChatV2 detail\"," + "\"params\":{}}]"
        const val TAG = "Created by example_dev, and KSP Version is 1.3.2."
        @JvmStatic
        fun addRoute() {
            addRouteItem(
                RouteItem(
                    "/artifact/design/multi_image_detail",
                    "com.altavik.shared.artifact.design.ChatV2MultiImageDetailActivity",
                    "",
                    "Artifact Design multi image detail"
                )
            )
            addRouteItem(
                RouteItem(
                    "/artifact",
                    "com.altavik.shared.artifact.LegacyArtifactActivity",
                    "",
                    "Artifact legacy detail"
                )
            )
            addRouteItem(
                RouteItem(
                    "/chat_v2/artifact",
                    "com.altavik.shared.artifact.ArtifactFamilyActivity",
                    "",
                    "Artifact ChatV2 detail"
                )
            )
        }
    }
}
