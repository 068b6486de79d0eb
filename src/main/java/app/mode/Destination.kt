package app.mode

/**
 * 导航目标
 */
sealed class Destination {
    /** 登录页 */
    data object Login : Destination()
    /** 主页面 */
    data object Main : Destination()
}
