/*
 * Registers fourteen settings-related routes with TheRouter when init runs, covering takeover
 * settings, minor mode, third-party account binding, help and support, language, appearance,
 * preferences and account security. init forwards to the companion's static addRoute, which issues
 * one addRouteItem call per path in a fixed order. TakeoverSettingActivity,
 * PreferenceSettingsActivity and DeviceSupportActivity each appear under two paths, so 14 paths
 * lead to 11 classes. ROUTERMAP0 lists the same fourteen paths as a JSON array.
 */
package a

import com.therouter.router.IRouterMapAPT
import com.therouter.router.RouteItem
import com.therouter.router.addRouteItem
import marker.GeneratedServiceMarker

@GeneratedServiceMarker
class RouterMap__TheRouter__1499809053 : IRouterMapAPT {
    override fun init() {
        // addRoute lives in the companion, so init holds no logic of its own; each call to init
        // runs all fourteen registrations again.
        RouterMap__TheRouter__1499809053.addRoute()
    }
    companion object {
        const val COUNT = 1
        //APT生成代码逻辑的版本
        const val THEROUTER_APT_VERSION = "1.3.2"
        //String类型的路由表内容
        const val ROUTERMAP0 = "[{\"path\":\"/mine/takeover\",\"className\":\"com.altavik.feature.setting.takeover.TakeoverSettingActivity\",\"action\":\"\",\"description\":\"接管设置\"," + "\"params\":{}},{\"path\":\"/setting/takeover\",\"className\":\"com.altavik.feature.setting.takeover.TakeoverSettingActivity\",\"action\":\"\",\"description\":\"接管设置 legacy route\"," + "\"params\":{}},{\"path\":\"/setting/minor_mode\",\"className\":\"com.altavik.feature.setting.minor.MinorModeActivity\",\"action\":\"\",\"description\":\"未成年人模式\"," + "\"params\":{}},{\"path\":\"/account_bind\",\"className\":\"com.altavik.feature.setting.accountbind.ThirdAccountBindActivity\",\"action\":\"\",\"description\":\"第三方账号绑定\"," + "\"params\":{}},{\"path\":\"/setting/support\",\"className\":\"com.altavik.feature.setting.SupportActivity\",\"action\":\"\",\"description\":\"帮助与支持类型选择\"," + "\"params\":{}},{\"path\":\"/setting\",\"className\":\"com.altavik.feature.setting.SettingActivity\",\"action\":\"\",\"description\":\"设置\"," + "\"params\":{}},{\"path\":\"/mine/preference\",\"className\":\"com.altavik.feature.setting.PreferenceSettingsActivity\",\"action\":\"\",\"description\":\"偏好设置 Flutter route\"," + "\"params\":{}},{\"path\":\"/setting/preference\",\"className\":\"com.altavik.feature.setting.PreferenceSettingsActivity\",\"action\":\"\",\"description\":\"偏好设置\"," + "\"params\":{}},{\"path\":\"/setting/language\",\"className\":\"com.altavik.feature.setting.PickLanguageActivity\",\"action\":\"\",\"description\":\"选择语言\"," + "\"params\":{}},{\"path\":\"/setting/support/feedback\",\"className\":\"com.altavik.feature.setting.FeedbackActivity\",\"action\":\"\",\"description\":\"帮助与支持-联系我们\"," + "\"params\":{}},{\"path\":\"/setting/support/device\",\"className\":\"com.altavik.feature.setting.DeviceSupportActivity\",\"action\":\"\",\"description\":\"帮助与支持-Altavik Note\"," + "\"params\":{}},{\"path\":\"/device_help_support\",\"className\":\"com.altavik.feature.setting.DeviceSupportActivity\",\"action\":\"\",\"description\":\"帮助与支持-Altavik Note Flutter route\"," + "\"params\":{}},{\"path\":\"/setting/appearance\",\"className\":\"com.altavik.feature.setting.AppearanceActivity\",\"action\":\"\",\"description\":\"选择外观主题\"," + "\"params\":{}},{\"path\":\"/setting/account\",\"className\":\"com.altavik.feature.setting.AccountSecurityActivity\",\"action\":\"\",\"description\":\"账号与安全\"," + "\"params\":{}}]"
        /**
         * The version inside this text matches THEROUTER_APT_VERSION; addRoute does not use TAG.
         */
        const val TAG = "Created by example_dev, and KSP Version is 1.3.2."
        //添加路由信息
        @JvmStatic
        fun addRoute() {
            // First of two paths for the takeover settings screen; the next item points
            // "/setting/takeover", described as a legacy route, at the same class.
            addRouteItem(
                RouteItem(
                    "/mine/takeover",
                    "com.altavik.feature.setting.takeover.TakeoverSettingActivity",
                    "",
                    "接管设置"
            ))
            addRouteItem(
                RouteItem(
                    "/setting/takeover",
                    "com.altavik.feature.setting.takeover.TakeoverSettingActivity",
                    "",
                    "接管设置 legacy route"
            ))
            addRouteItem(
                RouteItem(
                    "/setting/minor_mode",
                    "com.altavik.feature.setting.minor.MinorModeActivity",
                    "",
                    "未成年人模式"
            ))
            // Account binding is registered at the top-level path "/account_bind" rather than
            // under "/setting".
            addRouteItem(
                RouteItem(
                    "/account_bind",
                    "com.altavik.feature.setting.accountbind.ThirdAccountBindActivity",
                    "",
                    "第三方账号绑定"
            ))
            // Support type chooser at "/setting/support", the parent path of the feedback and
            // device entries further down.
            addRouteItem(
                RouteItem(
                    "/setting/support",
                    "com.altavik.feature.setting.SupportActivity",
                    "",
                    "帮助与支持类型选择"
            ))
            // The bare "/setting" path is a separate item from "/setting/support" and the other
            // "/setting/..." paths registered around it.
            addRouteItem(
                RouteItem(
                    "/setting",
                    "com.altavik.feature.setting.SettingActivity",
                    "",
                    "设置"
            ))
            // Described as a Flutter route, "/mine/preference" points at the same
            // PreferenceSettingsActivity as "/setting/preference" below; removing either item
            // drops only that one path.
            addRouteItem(
                RouteItem(
                    "/mine/preference",
                    "com.altavik.feature.setting.PreferenceSettingsActivity",
                    "",
                    "偏好设置 Flutter route"
            ))
            addRouteItem(
                RouteItem(
                    "/setting/preference",
                    "com.altavik.feature.setting.PreferenceSettingsActivity",
                    "",
                    "偏好设置"
            ))
            // Language picker; descriptions such as this one pass through unchanged as the fourth
            // RouteItem argument.
            addRouteItem(
                RouteItem(
                    "/setting/language",
                    "com.altavik.feature.setting.PickLanguageActivity",
                    "",
                    "选择语言"
            ))
            // Feedback and device support sit two levels under "/setting/support"; each is its own
            // item, independent of the support chooser registered above.
            addRouteItem(
                RouteItem(
                    "/setting/support/feedback",
                    "com.altavik.feature.setting.FeedbackActivity",
                    "",
                    "帮助与支持-联系我们"
            ))
            addRouteItem(
                RouteItem(
                    "/setting/support/device",
                    "com.altavik.feature.setting.DeviceSupportActivity",
                    "",
                    "帮助与支持-Altavik Note"
            ))
            // Second path for DeviceSupportActivity, described as a Flutter route; it shares the
            // class with "/setting/support/device" just above.
            addRouteItem(
                RouteItem(
                    "/device_help_support",
                    "com.altavik.feature.setting.DeviceSupportActivity",
                    "",
                    "帮助与支持-Altavik Note Flutter route"
            ))
            addRouteItem(
                RouteItem(
                    "/setting/appearance",
                    "com.altavik.feature.setting.AppearanceActivity",
                    "",
                    "选择外观主题"
            ))
            // Last item, the account and security screen; the order of calls here follows
            // ROUTERMAP0 entry for entry.
            addRouteItem(
                RouteItem(
                    "/setting/account",
                    "com.altavik.feature.setting.AccountSecurityActivity",
                    "",
                    "账号与安全"
            ))
        }
    }
}
