package app.links

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.util.AndroidRuntimeException
import app.common.ids.ResourceIds
import app.ui.view.showToast
import com.altavik.core.markdown.SkyMarkdownCallbacks
import com.therouter.TheRouter
import java.net.URI
import java.util.Locale

/**
 * Markdown 渲染组件的动作处理：链接点击分发、代码块复制、表格复制。
 *
 * - scheme 为 http / https 且带非空 host 的链接 → 应用内 Web 页面；
 * - 其他带非空 scheme 的链接 → 系统可解析时交给外部应用，否则静默消费；
 * - 空串、无法解析的 URI、无 scheme 的链接 → 静默消费。
 */
object MarkdownLinkHandler {
    /**
     * 构建 Markdown 渲染动作配置。
     *
     * @param context 用于打开链接、获取 ClipboardManager 和展示提示的 Android 上下文。
     * @return 封装链接点击与复制回调的 [SkyMarkdownCallbacks] 实例。
     */
    fun createMarkdownConfig(context: Context): SkyMarkdownCallbacks =
        SkyMarkdownCallbacks(
            onLinkClick = { url -> handleLinkClick(context, url) },
            onCodeCopy = { code -> copyToClipboard(context, code) },
            onTableCopy = { tsv -> copyTsv(context, tsv) },
        )

    /**
     * Binds the context into the three dispatch callbacks. The result is always true.
     */
    private fun handleLinkClick(
        context: Context,
        link: String,
    ): Boolean =
        dispatchLink(
            link = link,
            openInAppWeb = { url -> openInWeb(context, url) },
            canLaunchExternal = { url -> canLaunchExternal(context, url) },
            launchExternal = { url -> openExternal(context, url) },
        )

    /** web scheme 链接（http / https）→ 应用内 Web 页面。 */
    private fun openInWeb(context: Context, url: String) = openInAppRoute(context, url)

    /** 非 web scheme 链接是否能被系统解析（[canResolveUrl]）。 */
    private fun canLaunchExternal(context: Context, uri: String): Boolean =
        canResolveUrl(context, uri)

    /** 非 web scheme 链接（[LinkTarget.LaunchExternal]）→ 外部应用。 */
    private fun openExternal(context: Context, uri: String) = startExternal(context, uri)

    private fun copyToClipboard(
        context: Context,
        code: String,
    ) = copyText(context, code)

    private fun copyTsv(
        context: Context,
        tsv: String,
    ) = copyText(context, tsv)

    /**
     * 检查是否有已安装的应用能响应该 URL 的 ACTION_VIEW Intent；检查过程中出现异常时返回 false。
     */
    fun canResolveUrl(context: Context, url: String): Boolean {
        // Uri.parse does not reject malformed text, so an unusable link only shows up as a failed
        // resolve.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Any exception thrown while querying the package manager counts as "cannot resolve".
        return runCatching { intent.resolveActivity(context.packageManager) != null }.getOrDefault(false)
    }

    /** 写入剪贴板并提示；剪贴板服务不可用时静默返回。 */
    fun copyText(context: Context, text: String) {
        // If the clipboard service is missing or of another type, nothing is copied and no toast
        // is shown.
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            ?: return
        // "app_markdown" is only the clip's label. The copied content is text.
        clipboard.setPrimaryClip(ClipData.newPlainText("app_markdown", text))
        context.showToast(ResourceIds.copySuccessToast)
    }

    /**
     * The pure result of classifyLink. It keeps the routing decision separate from the Android
     * calls that act on it.
     */
    sealed class LinkTarget {
        data class OpenInAppWeb(val url: String) : LinkTarget()
        data class LaunchExternal(val url: String) : LinkTarget()
        data object Consume : LinkTarget()
    }

    /**
     * 链接分发：[classifyLink] 定性后，[LinkTarget.OpenInAppWeb] → [openInAppWeb]、
     * [LinkTarget.LaunchExternal] → [launchExternal]、[LinkTarget.Consume] 空操作；
     * 始终返回 true，表示链接点击已被消费。
     */
    fun dispatchLink(
        link: String,
        openInAppWeb: (String) -> Unit,
        canLaunchExternal: (String) -> Boolean,
        launchExternal: (String) -> Unit,
    ): Boolean {
        // Only non-web links call canLaunchExternal, so http and https links never query the
        // system.
        when (val target = classifyLink(link, canLaunchExternal)) {
            is LinkTarget.OpenInAppWeb -> openInAppWeb(target.url)
            is LinkTarget.LaunchExternal -> launchExternal(target.url)
            is LinkTarget.Consume -> Unit
        }
        // Consume also returns true, so a rejected link is still reported as handled.
        return true
    }

    /**
     * 沿 [ContextWrapper.baseContext] 链查找，[context] 是否为或包装了 [Activity]。
     * [startExternal] 据此决定是否加 [Intent.FLAG_ACTIVITY_NEW_TASK]。
     */
    fun isInActivity(context: Context): Boolean {
        var current: Context? = context
        // Walks the wrapper chain until a context is not a ContextWrapper. Activity is itself a
        // ContextWrapper, so it is tested inside the loop.
        while (current is ContextWrapper) {
            if (current is Activity) return true
            current = current.baseContext
        }
        return false
    }

    /**
     * 以 ACTION_VIEW 启动外部应用打开 [uri]。
     * [ActivityNotFoundException] / [SecurityException] / [AndroidRuntimeException] 均静默忽略。
     */
    fun startExternal(context: Context, uri: String) {
        // classifyLink has already trimmed uri, so no surrounding whitespace reaches Uri.parse.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).apply {
            // Activity ctx：保留系统 back-stack；non-Activity ctx：FLAG_ACTIVITY_NEW_TASK 必加，
            // 否则 startActivity 抛 `AndroidRuntimeException`。
            if (!isInActivity(context)) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }
        // Resolving first narrows failures, but the app can still disappear or be refused between
        // the check and the launch.
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // 静默忽略
        } catch (e: SecurityException) {
            // 静默忽略
        } catch (e: AndroidRuntimeException) {
            // 静默忽略
        }
    }

    /**
     * 应用内 Web 路由：`TheRouter.build("/web").withString("url", url).navigation(ctx)`；
     * 任何异常静默忽略。
     */
    fun openInAppRoute(context: Context, url: String) {
        // Routing failures are swallowed and the navigation result is ignored, so a click never
        // throws.
        runCatching {
            TheRouter.build("/web")
                .withString("url", url)
                .navigation(context)
        }
    }

    /**
     * 链接定性：去除首尾空白后为空或 `URI` 解析失败 → [LinkTarget.Consume]；
     * scheme（按 [Locale.US] 转小写）∈ {http, https} 且带非空 host → [LinkTarget.OpenInAppWeb]，
     * 否则 [LinkTarget.Consume]；其他非空 scheme → [canLaunchExternal] 为 true 时
     * [LinkTarget.LaunchExternal]，否则 [LinkTarget.Consume]。
     * [canLaunchExternal] 仅在非 web scheme 分支才被调用。
     */
    fun classifyLink(
        link: String,
        canLaunchExternal: (String) -> Boolean,
    ): LinkTarget {
        // Later checks and the callbacks receive the trimmed string, not the original link.
        val uri = link.trim()
        if (uri.isEmpty()) return LinkTarget.Consume
        // java.net.URI throws on illegal characters. For example, "a b" becomes Consume.
        val parsed = runCatching { URI(uri) }.getOrNull() ?: return LinkTarget.Consume
        // Locale.US keeps the lowercasing locale-independent. With a Turkish default locale,
        // "HTTP" would not become "http".
        val scheme = parsed.scheme?.lowercase(Locale.US)
        val isWeb = scheme == "http" || scheme == "https"
        if (isWeb) {
            val host = parsed.host
            return if (host.isNullOrBlank()) LinkTarget.Consume else LinkTarget.OpenInAppWeb(uri)
        }
        // 非 web：`null` / 空白 scheme → Consume
        if (scheme.isNullOrBlank()) return LinkTarget.Consume
        // 系统无法解析的链接 → Consume，避免启动外部 Intent 失败
        return if (canLaunchExternal(uri)) LinkTarget.LaunchExternal(uri) else LinkTarget.Consume
    }
}
