/*
 * Registers one route, path "/main", with TheRouter through addRouteItem whenever init runs. The
 * class holds no state: init only forwards to the static companion addRoute, and the companion
 * also keeps that entry as a JSON string constant.
 */
package a

import com.therouter.router.IRouterMapAPT
import com.therouter.router.RouteItem
import com.therouter.router.addRouteItem
import marker.GeneratedServiceMarker

@GeneratedServiceMarker
class RouterMap__TheRouter__1076738036 : IRouterMapAPT {
    override fun init() {
        RouterMap__TheRouter__1076738036.addRoute()
    }
    companion object {
        const val COUNT = 1
        //APT生成代码逻辑的版本
        const val THEROUTER_APT_VERSION = "1.3.2"
        //String类型的路由表内容
        const val ROUTERMAP0 = "[{\"path\":\"/main\",\"className\":\"com.skywork.feature.main.MainActivity\",\"action\":\"\",\"description\":\"首页\"," + "\"params\":{}}]"
        const val TAG = "Created by example_dev, and KSP Version is 1.3.2."
        //添加一条路由信息
        @JvmStatic
        fun addRoute() {
            // Arguments are positional in the order path, class name, action, description,
            // matching the keys of ROUTERMAP0.
            addRouteItem(
                RouteItem(
                    "/main",
                    "com.altavik.feature.main.MainActivity",
                    "",
                    "首页"
            ))
        }
    }
}
