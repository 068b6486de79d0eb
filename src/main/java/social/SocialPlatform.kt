package social

import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * Third-party accounts the CN build signs in and binds with. id is the server's platform type
 * code (2 WeChat, 3 QQ, 4 Weibo), code the app id registered on the platform, label its display
 * name and loginMethod the key that login tracking and the bind-phone route carry.
 */
enum class SocialPlatform(
    val id: Int,
    val code: String,
    val label: String,
    val loginMethod: String,
    val shareMedia: SHARE_MEDIA,
) {
    WeChat(2, "YOUR_WECHAT_APP_ID", "WeChat", "wechat", SHARE_MEDIA.WEIXIN),
    QQ(3, "YOUR_QQ_APP_ID", "QQ", "qq", SHARE_MEDIA.QQ),
    Weibo(4, "YOUR_WEIBO_APP_KEY", "Weibo", "weibo", SHARE_MEDIA.SINA);

    val typeId: Int get() = id
    val socialType: Int get() = id
    val appId: String get() = code
    val serverName: String get() = code
    val trackingKey: String get() = loginMethod

    companion object {
        fun all(): List<SocialPlatform> = entries.toList()

        /** Platforms the login page offers (each still only when its app is installed). */
        fun supportedPlatforms(): List<SocialPlatform> = all()
    }
}
