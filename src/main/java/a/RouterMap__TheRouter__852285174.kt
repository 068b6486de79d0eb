/*
 * Registers five TheRouter routes for the login screens: init calls the static addRoute, which
 * passes one RouteItem per path to addRouteItem. Each RouteItem takes a path, a target class name,
 * an empty action and a description. The JSON in ROUTERMAP0 lists the same five paths, but this
 * class does not read it.
 */
package a

import com.therouter.router.IRouterMapAPT
import com.therouter.router.RouteItem
import com.therouter.router.addRouteItem
import marker.GeneratedServiceMarker

@GeneratedServiceMarker
class RouterMap__TheRouter__852285174 : IRouterMapAPT {

    override fun init() {
        addRoute()
    }

    companion object {

        const val THEROUTER_APT_VERSION: String = "1.3.2"

        const val TAG: String = "Created by routerdev, and KSP Version is 1.3.2."

        const val COUNT: Int = 1

        /**
         * JSON array of route entries, each with path, className, action, description and an empty
         * params object; its entries follow the same path order as addRoute.
         */
        const val ROUTERMAP0 = "[{\"path\":\"/login/email\",\"className\":\"com.altavik.feature.login.email.EmailLoginActivity\",\"action\":\"\",\"description\":\"邮箱验证码登录（海外）\",\"params\":{}},{\"path\":\"/phone_login\",\"className\":\"com.altavik.feature.login.cn.phonelogin.PhoneLoginActivity\",\"action\":\"\",\"description\":\"手机号短信验证码登录（cn）\",\"params\":{}},{\"path\":\"/editor_password\",\"className\":\"com.altavik.feature.login.cn.changepassword.ChangePasswordActivity\",\"action\":\"\",\"description\":\"修改密码（cn）\",\"params\":{}},{\"path\":\"/bind_phone\",\"className\":\"com.altavik.feature.login.cn.bindphone.BindPhoneActivity\",\"action\":\"\",\"description\":\"三方登录后绑定手机号（cn）\",\"params\":{}},{\"path\":\"/login\",\"className\":\"com.altavik.feature.login.LoginActivity\",\"action\":\"\",\"description\":\"登录入口（cn 手机号 / overseas 三方）\",\"params\":{}}]"

        @JvmStatic
        fun addRoute() {
            // The calls run top to bottom, so "/login" is added last; every item passes the empty
            // string as its action.
            addRouteItem(RouteItem("/login/email","com.altavik.feature.login.email.EmailLoginActivity","","邮箱验证码登录（海外）"))
            addRouteItem(RouteItem("/phone_login","com.altavik.feature.login.cn.phonelogin.PhoneLoginActivity","","手机号短信验证码登录（cn）"))
            addRouteItem(RouteItem("/editor_password","com.altavik.feature.login.cn.changepassword.ChangePasswordActivity","","修改密码（cn）"))
            addRouteItem(RouteItem("/bind_phone","com.altavik.feature.login.cn.bindphone.BindPhoneActivity","","三方登录后绑定手机号（cn）"))
            addRouteItem(RouteItem("/login","com.altavik.feature.login.LoginActivity","","登录入口（cn 手机号 / overseas 三方）"))
        }
    }
}
