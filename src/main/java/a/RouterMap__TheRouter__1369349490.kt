/*
 * Registers five routes with TheRouter when init is called: profile, image cropping, nickname
 * editing, the personal center and the Me tab. init hands off to the companion's addRoute, which
 * calls addRouteItem once per path in a fixed order. The JSON constant ROUTERMAP0 lists the same
 * five paths with their classes and descriptions. The class keeps no fields, so calling init again
 * repeats the same five addRouteItem calls.
 */
package a

import com.therouter.router.IRouterMapAPT
import com.therouter.router.RouteItem
import com.therouter.router.addRouteItem
import marker.GeneratedServiceMarker

@GeneratedServiceMarker
class RouterMap__TheRouter__1369349490 : IRouterMapAPT {
    override fun init() {
        // Qualifying through the companion name reaches the @JvmStatic function, the same entry
        // point Java callers use.
        RouterMap__TheRouter__1369349490.addRoute()
    }
    companion object {
        const val COUNT = 1
        //APT生成代码逻辑的版本
        const val THEROUTER_APT_VERSION = "1.3.2"
        //String类型的路由表内容
        const val ROUTERMAP0 = "[{\"path\":\"/mine/image_crop\",\"className\":\"com.skywork.feature.mine.crop.ImageCropActivity\",\"action\":\"\",\"description\":\"图片裁剪\"," + "\"params\":{}},{\"path\":\"/mine/profile\",\"className\":\"com.skywork.feature.mine.ProfileActivity\",\"action\":\"\",\"description\":\"编辑个人资料\"," + "\"params\":{}},{\"path\":\"/tab/me\",\"className\":\"com.altavik.feature.mine.MineFragment\",\"action\":\"\",\"description\":\"首页 Me tab 内容\"," + "\"params\":{}},{\"path\":\"/mine\",\"className\":\"com.skywork.feature.mine.MineActivity\",\"action\":\"\",\"description\":\"个人中心壳\"," + "\"params\":{}},{\"path\":\"/mine/profile/edit_nickname\",\"className\":\"com.skywork.feature.mine.EditNicknameActivity\",\"action\":\"\",\"description\":\"编辑昵称\"," + "\"params\":{}}]"
        const val TAG = "Created by example_dev, and KSP Version is 1.3.2."
        //添加路由信息
        @JvmStatic
        fun addRoute() {
            // Image crop route; each RouteItem takes path, class name, action and description in
            // that order.
            addRouteItem(
                RouteItem(
                    "/mine/image_crop",
                    "com.altavik.feature.mine.crop.ImageCropActivity",
                    "",
                    "图片裁剪"
            ))
            addRouteItem(
                RouteItem(
                    "/mine/profile",
                    "com.altavik.feature.mine.ProfileActivity",
                    "",
                    "编辑个人资料"
            ))
            // 首页 Me tab 内容
            addRouteItem(
                RouteItem(
                    "/tab/me",
                    "com.altavik.feature.mine.MineFragment",
                    "",
                    "首页 Me tab 内容"
            ))
            // The bare "/mine" path is registered separately from its "/mine/..." children; each
            // path needs its own addRouteItem call.
            addRouteItem(
                RouteItem(
                    "/mine",
                    "com.altavik.feature.mine.MineActivity",
                    "",
                    "个人中心壳"
            ))
            addRouteItem(
                RouteItem(
                    "/mine/profile/edit_nickname",
                    "com.altavik.feature.mine.EditNicknameActivity",
                    "",
                    "编辑昵称"
            ))
        }
    }
}
