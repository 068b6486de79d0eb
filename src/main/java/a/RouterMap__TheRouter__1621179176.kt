/*
 * Registers four routes with TheRouter through init(), which calls the companion's addRoute().
 * Each addRouteItem call adds one RouteItem, in the same order the JSON in ROUTERMAP0 uses. Three
 * class names end in Activity while /tab/projects names ProjectFragment, so the one table maps
 * paths to both kinds of class, by string name only.
 */
package a

import marker.GeneratedServiceMarker
import com.therouter.router.IRouterMapAPT
import com.therouter.router.RouteItem
import com.therouter.router.addRouteItem

@GeneratedServiceMarker
class RouterMap__TheRouter__1621179176 : IRouterMapAPT {

    companion object {
        const val COUNT = 1
        const val THEROUTER_APT_VERSION = "1.3.2"
        const val TAG = "Created by example_dev, and KSP Version is $THEROUTER_APT_VERSION."
        const val ROUTERMAP0 = "[{\"path\":\"/project/products\",\"className\":\"com.altavik.feature.project.products.ProjectProductsActivity\",\"action\":\"\",\"description\":\"产物二级页面\",\"params\":{}},{\"path\":\"/project/search\",\"className\":\"com.altavik.feature.project.ProjectSearchActivity\",\"action\":\"\",\"description\":\"项目搜索\",\"params\":{}},{\"path\":\"/project\",\"className\":\"com.altavik.feature.project.ProjectListActivity\",\"action\":\"\",\"description\":\"项目列表\",\"params\":{}},{\"path\":\"/tab/projects\",\"className\":\"com.altavik.feature.project.ProjectFragment\",\"action\":\"\",\"description\":\"首页 Project tab 内容\",\"params\":{}}]"

        @JvmStatic
        fun addRoute() {
            addRouteItem(
                RouteItem(
                    path = "/project/products",
                    className = "com.altavik.feature.project.products.ProjectProductsActivity",
                    action = "",
                    description = "产物二级页面",
                )
            )
            addRouteItem(
                RouteItem(
                    path = "/project/search",
                    className = "com.altavik.feature.project.ProjectSearchActivity",
                    action = "",
                    description = "项目搜索",
                )
            )
            // /project is a separate entry from /project/products and /project/search, and the
            // three point at different classes in the feature.project package or its products
            // subpackage.
            addRouteItem(
                RouteItem(
                    path = "/project",
                    className = "com.altavik.feature.project.ProjectListActivity",
                    action = "",
                    description = "项目列表",
                )
            )
            // This path breaks the /project prefix pattern above: it lives under /tab even though
            // its class sits in the same package as ProjectListActivity.
            addRouteItem(
                RouteItem(
                    path = "/tab/projects",
                    className = "com.altavik.feature.project.ProjectFragment",
                    action = "",
                    description = "首页 Project tab 内容",
                )
            )
        }
    }

    override fun init() {
        addRoute()
    }
}
