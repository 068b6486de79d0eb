/*
 * Registers one route, /artifact/image_annotation_edit, with TheRouter. init() delegates to the
 * companion's addRoute(), which passes a single RouteItem to addRouteItem, while ROUTERMAP0
 * repeats the entry as JSON. The path's /artifact prefix differs from the class's image_annotation
 * package, so neither can be derived from the other.
 */
package a

import marker.GeneratedServiceMarker
import com.therouter.router.IRouterMapAPT
import com.therouter.router.RouteItem
import com.therouter.router.addRouteItem

@GeneratedServiceMarker
class RouterMap__TheRouter__1916165682 : IRouterMapAPT {

    companion object {
        const val COUNT = 1
        const val THEROUTER_APT_VERSION = "1.3.2"
        const val TAG = "Created by example_dev, and KSP Version is $THEROUTER_APT_VERSION."
        const val ROUTERMAP0 = "[{\"path\":\"/artifact/image_annotation_edit\",\"className\":\"com.altavik.feature.image_annotation.ImageAnnotationEditActivity\",\"action\":\"\",\"description\":\"Image annotation edit\",\"params\":{}}]"

        @JvmStatic
        fun addRoute() {
            addRouteItem(
                RouteItem(
                    path = "/artifact/image_annotation_edit",
                    className = "com.altavik.feature.image_annotation.ImageAnnotationEditActivity",
                    action = "",
                    description = "Image annotation edit",
                )
            )
        }
    }

    override fun init() {
        addRoute()
    }
}
