/*
 * Turns push events into in-app banners. start subscribes to received-message and command events
 * on a main-dispatcher scope. showBanner filters a foreground message, resolves its title, body
 * and link, records a show event, and passes a BannerSpec to the BannerHost kept for the resumed
 * ThemedActivity. A click records a click event and routes the link through the bridge service.
 * The current activity always comes from ActivityTracker, so no banner appears while no
 * ThemedActivity is resumed.
 */
package app.callbacks

import analytics3.AnalyticsFacade
import analytics3.EventType
import android.net.Uri
import app.bridge.DeeplinkRequest
import app.bridge.LinkSource
import app.bridge.SkillHostBridge
import app.landemex.LogRegistry
import app.events.PushCommand
import app.events.PushMessage
import app.events.PushMessageReceivedEvent
import app.navigation.Titled
import app.result.SdkApi
import banner.BannerSpec
import banner.BannerHost
import com.zallerio.lib.toolkit.App
import com.therouter.TheRouter
import eventbus.EventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.theme.ThemedActivity
import banner.BannerType
import java.util.WeakHashMap

/**
 * 应用内推送消息处理。
 *
 * 订阅 [PushMessageReceivedEvent] 与 [PushCommand] 事件，前台时使用 BannerHost 展示自定义 Banner，
 * 并在展示与点击时上报 push_card_show/click 埋点。
 */
internal object InAppPushHandler {

  @Volatile
  private var initialized = false

  /** 每个 Activity 对应一个 BannerHost（以弱引用作为键）。 */
  private val bannerHosts = WeakHashMap<ThemedActivity, BannerHost>()

  /**
   * Only the first call registers the two observers, so repeated calls do not add duplicate
   * subscriptions.
   */
  fun start() {
    if (initialized) return
    initialized = true

    scope.launch {
      EventBus.observe(PushMessageReceivedEvent::class.java) { event ->
        showBanner(event)
      }
    }

    scope.launch {
      EventBus.observe(PushCommand::class.java) { command ->
        handlePushCommand(command)
      }
    }
  }

  private fun showBanner(event: PushMessageReceivedEvent) {
    if (!event.fromForeground) return
    val message = event.message
    if (!message.hasContent) return

    val activity = ActivityTracker.currentActivity
    // Banners need a ThemedActivity. With none resumed, the message is dropped.
    if (activity !is ThemedActivity) return

    val data = message.data
    val url = getUrl(message).orEmpty()
    if (isSameProjectSuppressed(data, url, activity)) return

    val title = message.title?.takeIf { it.isNotBlank() }
    val body = message.body?.takeIf { it.isNotBlank() }
    if (title == null && body == null) return

    // 有 title 时用作标题，否则以 body 作为标题；两者都有时 body 作为内容
    val resolvedTitle = title ?: body.orEmpty()
    // Example: title "Sale" and body "20% off" give title "Sale" and text "20% off". A blank title
    // with body "Hi" gives title "Hi" and empty text, so the body never appears twice.
    val resolvedContent = if (title != null && body != null) body else ""

    val onClick: () -> Unit = {
      onBannerClick(message, url)
    }

    trackShow(message)

    // One host is reused per activity, and the weakly held key lets an entry drop once its
    // activity is no longer referenced.
    val host = bannerHosts.getOrPut(activity) { BannerHost(activity) }
    host.show(
      BannerSpec(
        text = resolvedContent,
        onClick = onClick,
        title = resolvedTitle,
        type = BannerType.PUSH,
      )
    )
    // Only whether a link exists is logged, not the link. The message goes to every registered
    // logger when logging is enabled or forced.
    if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
      val logMessage = "show in-app push banner hasUrl=${url.isNotBlank()}"
      for (logger in LogRegistry.loggers) {
        logger.d(TAG, logMessage, null)
      }
    }
  }

  /** 用户点击 banner → 点击埋点 + 路由跳转（未登录时跳转登录页）。 */
  private fun onBannerClick(message: PushMessage, url: String) {
    trackClick(message)
    routeUrl(url)
  }

  private fun handlePushCommand(command: PushCommand) {
    ActivityTracker.currentActivity as? ThemedActivity ?: return
    // 当前 Activity 为 ThemedActivity 时抛出 NullPointerException
    throw NullPointerException()
  }

  private fun isSameProjectSuppressed(
    data: Map<String, String>,
    url: String,
    activity: ThemedActivity,
  ): Boolean {
    if (data["disable_same_project"] != "true") return false
    if (url.isBlank()) return false
    val uri = runCatching { Uri.parse(url) }.getOrNull() ?: return false
    if (uri.path != "/project") return false
    val projectId = uri.getQueryParameter("id") ?: return false
    val suppressed = (activity as? Titled)?.getRouteProjectId() == projectId
    if (suppressed) {
      if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
        val logMessage = "suppress in-app banner: already viewing project=$projectId"
        for (logger in LogRegistry.loggers) {
          logger.d(TAG, logMessage, null)
        }
      }
    }
    return suppressed
  }

  private fun routeUrl(url: String) {
    if (url.isBlank()) return
    val uri = runCatching { Uri.parse(url) }.getOrNull() ?: return
    TheRouter.get(SkillHostBridge::class.java)?.handleNavigation(
      App.app,
      DeeplinkRequest(
        uri,
        source = LinkSource.PUSH_MESSAGE,
      ),
    )
    // Navigation is attempted first. If SdkApi is missing or not ready, the login route is also
    // opened on the current activity; this is skipped when none is resumed.
    val isLoggedIn = TheRouter.get(SdkApi::class.java)?.isReady ?: false
    if (!isLoggedIn) {
      val activity = ActivityTracker.currentActivity ?: return
      TheRouter.build("/login").navigation(activity)
    }
  }

  private fun getUrl(message: PushMessage): String? {
    return message.data["url"]?.takeIf { it.isNotBlank() }
      ?: message.data["deeplink"]?.takeIf { it.isNotBlank() }
  }

  private fun trackShow(message: PushMessage) {
    AnalyticsFacade.track("push_card_show", EventType.SHOW, "push", "card", buildTrackParams(message), true)
  }

  private fun trackClick(message: PushMessage) {
    AnalyticsFacade.track("push_card_click", EventType.CLICK, "push", "card", buildTrackParams(message), true)
  }

  private fun buildTrackParams(message: PushMessage): Map<String, String> {
    return mapOf(
      "deeplink" to getUrl(message).orEmpty(),
      "log_id" to getLogId(message),
      "platform" to "android",
    )
  }

  private fun getLogId(message: PushMessage): String {
    // push_log_id is preferred, then tracking_id. Blank values count as missing, and the result
    // falls back to an empty string.
    return message.data["push_log_id"]?.takeIf { it.isNotBlank() }
      ?: message.data["tracking_id"]?.takeIf { it.isNotBlank() }.orEmpty()
  }

  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

  private const val TAG = "InAppPushBanner"
}
