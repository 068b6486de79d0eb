/*
 * Shares a link as a web card through the Umeng share SDK for WeChat, WeChat Moments, Weibo, QQ
 * and QZone, and hands copy-link to the wrapped SystemShareHandler. Any other target, a
 * non-Activity context, or a platform app that is not installed returns false; only the last case
 * shows a toast. A true result means the share was started, not that it finished; errors arrive
 * later through the callback.
 */
package app.share2

import android.app.Activity
import android.content.Context
import app.landemex.LogRegistry
import com.fenvetra.tiangong.R
import app.share.ShareTarget
import app.share.ShareTitleFormatter
import app.ui.view.showToast
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

class UmengShareHandler(
    private val context: Context,
    private val system: SystemShareHandler = SystemShareHandler(context),
) : ShareHandler {

    /**
     * Read from the package manager on every access, not cached.
     */
    private val appName: String
        get() = context.applicationInfo.loadLabel(context.packageManager).toString()

    override fun share(
        target: ShareTarget,
        link: String,
        title: String,
        description: String?,
        thumbUrl: String?,
    ): Boolean {
        if (target == ShareTarget.CopyLink) {
            return system.share(target, link, title, description, thumbUrl)
        }

        // The SDK calls below need an Activity, so any other context ends the share with false and
        // no message.
        val activity = context as? Activity ?: return false
        // Sms, Facebook, X, WhatsApp and More map to null and return false here instead of going
        // to the system handler.
        val media = toUmengMedia(target) ?: return false
        if (!UMShareAPI.get(activity).isInstall(activity, media)) {
            context.showToast(R.string.share_platform_not_installed)
            return false
        }

        val shareTitle = ShareTitleFormatter.formatTitle(title, appName)
        val web = UMWeb(link).apply {
            setTitle(shareTitle)
            // A missing description or thumbnail falls back to a fixed default text and
            // DEFAULT_SHARE_THUMB.
            setDescription(description ?: "点击查看问答内容")
            setThumb(UMImage(activity, thumbUrl ?: DEFAULT_SHARE_THUMB))
        }

        ShareAction(activity)
            .setPlatform(media)
            .withMedia(web)
            .setCallback(object : UMShareListener {
                override fun onCancel(platform: SHARE_MEDIA?) = Unit
                override fun onStart(platform: SHARE_MEDIA?) = Unit
                override fun onResult(platform: SHARE_MEDIA?) = Unit
                // Only errors are handled, since cancel, start and result do nothing. Each
                // registered logger gets a warning when logging is enabled or forced, and the
                // failure toast shows either way.
                override fun onError(platform: SHARE_MEDIA?, throwable: Throwable?) {
                    if ((LogRegistry.isEnabled || LogRegistry.forceLogging) && LogRegistry.loggers.isNotEmpty()) {
                        val message = "cn umeng share failed platform=${platform} target=${target.name}"
                        for (logger in LogRegistry.loggers) {
                            logger.w("CnUmengShare", message, throwable)
                        }
                    }
                    context.showToast(R.string.share_failure)
                }
            })
            .share()
        // Returned as soon as share() is called, before the platform reports any outcome.
        return true
    }

    private fun toUmengMedia(target: ShareTarget): SHARE_MEDIA? = when (target) {
        ShareTarget.WeChat -> SHARE_MEDIA.WEIXIN
        ShareTarget.WeChatMoment -> SHARE_MEDIA.WEIXIN_CIRCLE
        ShareTarget.Weibo -> SHARE_MEDIA.SINA
        ShareTarget.QQ -> SHARE_MEDIA.QQ
        ShareTarget.QZone -> SHARE_MEDIA.QZONE
        else -> null
    }

    companion object {
        private const val DEFAULT_SHARE_THUMB = "https://img.example/image/app/share_icon.png"
    }
}
