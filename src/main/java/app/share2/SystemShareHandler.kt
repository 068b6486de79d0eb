/*
 * Shares a link through Android intents: clipboard copy, SMS, web share pages, app URL schemes and
 * the system chooser. share picks one route per target, and every activity launch except the first
 * X attempt goes through startIntent, which turns failures into toasts and a false result. The
 * WeChat, Moment, Weibo, QQ and QZone targets are not handled here and return false without a
 * toast.
 */
package app.share2

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.ContextCompat
import com.fenvetra.tiangong.R
import app.share.ShareTarget
import app.share.ShareTextFormatter
import app.ui.view.showToast

class SystemShareHandler(
    private val context: Context,
) : ShareHandler {

    override fun share(
        target: ShareTarget,
        link: String,
        title: String,
        description: String?,
        thumbUrl: String?,
    ): Boolean = when (target) {
        ShareTarget.CopyLink -> copyLink(link)
        ShareTarget.Sms -> sendSms(title, link)
        // The link is URL-encoded into the u parameter, so an & inside it cannot split the query.
        ShareTarget.Facebook -> openUrl("https://www.facebook.com/sharer/sharer.php?u=${Uri.encode(link)}")
        ShareTarget.X -> {
            // The title-plus-link text is encoded once and reused for both the app scheme and the
            // web URL.
            val encoded = Uri.encode(ShareTextFormatter.formatMessage(title, link))
            openUrlWithFallback("twitter://post?message=$encoded", "https://x.com/intent/tweet?text=$encoded")
        }
        ShareTarget.WhatsApp -> openUrl("whatsapp://send?text=${Uri.encode(ShareTextFormatter.formatMessage(title, link))}")
        ShareTarget.More -> shareViaMore(title, link)
        ShareTarget.WeChat, ShareTarget.WeChatMoment, ShareTarget.Weibo, ShareTarget.QQ, ShareTarget.QZone ->
            false
    }

    /**
     * Always returns true; if the clipboard service is null the copy is skipped but the toast
     * still shows.
     */
    private fun copyLink(link: String): Boolean {
        val clipboard = ContextCompat.getSystemService(context, ClipboardManager::class.java)
        clipboard?.setPrimaryClip(ClipData.newPlainText("app_share_link", link))
        context.showToast(R.string.share_copied_link)
        return true
    }

    /**
     * The app label is read fresh on each call and fed into the subject line.
     */
    private fun shareViaMore(title: String, link: String): Boolean {
        val appName = context.applicationInfo.loadLabel(context.packageManager).toString()
        val subject = ShareTextFormatter.formatSubject(title, appName)
        val message = ShareTextFormatter.formatMessage(title, link)
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, message)
        }
        val chooser = Intent.createChooser(intent, context.getString(R.string.share_label_more))
        return startIntent(chooser)
    }

    /**
     * smsto: with no number opens an SMS app without a recipient, and the text goes in the
     * sms_body extra.
     */
    private fun sendSms(title: String, link: String): Boolean {
        val message = ShareTextFormatter.formatMessage(title, link)
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("smsto:")
            putExtra("sms_body", message)
        }
        return startIntent(intent)
    }

    /**
     * NEW_TASK is needed because context may not be an Activity. ActivityNotFoundException gets
     * the not-installed toast and any other error gets the generic one. The result is true only if
     * startActivity did not throw.
     */
    private fun startIntent(intent: Intent): Boolean {
        return runCatching {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }.onFailure { error ->
            when (error) {
                is ActivityNotFoundException -> context.showToast(R.string.share_platform_not_installed)
                else -> context.showToast(R.string.share_failure)
            }
        }.isSuccess
    }

    private fun openUrl(url: String): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        return startIntent(intent)
    }

    private fun openUrlWithFallback(primaryUrl: String, fallbackUrl: String): Boolean {
        val primaryResult = runCatching {
            val primaryIntent = Intent(Intent.ACTION_VIEW, Uri.parse(primaryUrl))
            context.startActivity(primaryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
        return if (primaryResult.isSuccess) {
            true
        } else openUrl(fallbackUrl)
    }
}
