/*
 * Decides whether to show the feature-update popup dialog on the home screen, and shows it. Each
 * handle call passes through gates in order: SDK ready, a per-token repository query (needShow,
 * then fetchPopups), the cached card list, home visibility, and finally
 * FeaturePopupDialogFragment.show. The cache in lastChannel and popupCards lasts across calls, so
 * a rejected or already-shown round is not queried again until the token changes. The shown mark
 * is keyed by markKey().
 */
package feature.popup2

import androidx.fragment.app.FragmentManager
import app.action.FragmentActionHandler
import app.landemex.LogRegistry
import app.kvstore.MmkvStore
import app.result.SdkApi
import com.zallerio.lib.toolkit.App
import com.altavik.feature.feature_popup.data.FeaturePopupItem
import com.altavik.feature.feature_popup.ui.FeaturePopupDialogFragment
import com.therouter.TheRouter
import dagger.hilt.EntryPoints
import feature.popup.FeaturePopupRepository

/**
 * 功能更新弹窗的 Guide：
 * - 未登录跳过；
 * - 同一用户标识只查一次弹窗数据，命中即缓存到内存，跨多次 [handle] 调用复用；
 * - 展示成功后写入已展示标记并清空缓存；
 * - 仅在 isHomeVisible 返回 true 时展示。
 */
class FeaturePopupGuide : FragmentActionHandler {

    /**
     * Resolved from the application's Hilt entry point on first use, so calls that stop at the SDK
     * check never touch it.
     */
    private val repository: FeaturePopupRepository by lazy {
        EntryPoints.get(App.app, PopupEntryPoint::class.java).guideRepository()
    }

    /** 上次查询时的用户标识及对应的弹窗数据缓存。 */
    @Volatile private var lastChannel: String? = null
    @Volatile private var popupCards: List<FeaturePopupItem>? = null

    override suspend fun handle(
        fragmentManager: FragmentManager,
        isHomeVisible: () -> Boolean,
    ): Boolean {
        // 未登录：跳过本轮
        val sdk = TheRouter.get(SdkApi::class.java)
        if (sdk == null || !sdk.isReady) {
            // Logging happens only when the registry is enabled or forced and has at least one
            // logger, and every logger gets the same debug line.
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                for (logger in LogRegistry.loggers()) {
                    logger.d(TAG, "skip: not logged in", null)
                }
            }
            return false
        }
        // token 为空时回退为空串
        val channel = sdk.token.orEmpty()
        // A token change drops the cache. For example, token "a" followed by "b" forces a fresh
        // needShow and fetch for "b". A null token maps to "" and counts as its own value.
        if (lastChannel != null && lastChannel != channel) {
            lastChannel = null
            popupCards = null
        }
        if (lastChannel == null) {
            // Set before the checks below, so if needShow is false or the list is empty, later
            // calls with the same token skip the query and stop at the popupCards null check.
            lastChannel = channel
            val markKey = markKey()
            if (!repository.needShow(markKey)) {
                if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                    val message = "skip: need_show=false for $markKey"
                    for (logger in LogRegistry.loggers()) {
                        logger.d(TAG, message, null)
                    }
                }
                return false
            }
            val sourceChannel = MmkvStore.getString("appsflyer.media_source", "")
                .orEmpty()
            val list = repository.fetchPopups(sourceChannel)
            if (list.isEmpty()) {
                if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                    val message = "skip: empty popup list (channel=$sourceChannel)"
                    for (logger in LogRegistry.loggers()) {
                        logger.d(TAG, message, null)
                    }
                }
                return false
            }
            popupCards = list
        }
        // Null here means this token was already queried and rejected, or its cards were already
        // shown.
        val cards = popupCards ?: return false
        // 仅在首页内容可见时展示
        val ready = isHomeVisible()
        if (!ready) {
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                for (logger in LogRegistry.loggers()) {
                    logger.d(TAG, "skip: home content not visible", null)
                }
            }
            return false
        }
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
            val message = "showing ${cards.size} popup card(s)"
            for (logger in LogRegistry.loggers()) {
                logger.d(TAG, message, null)
            }
        }
        val shown = FeaturePopupDialogFragment.show(fragmentManager, cards)
        // Only a successful show writes the mark and clears the cards. lastChannel is kept, so the
        // same token will not query again in this instance.
        if (shown) {
            repository.markShown(markKey())
            popupCards = null
        }
        return shown
    }

    /**
     * 已展示标记的 key：随 versionName 变化，取不到或为空白时回退 "0"；
     * 开发配置 mark_suffix 大于 0 时追加 "_dev" 后缀。
     */
    private fun markKey(): String {
        val versionName = runCatching {
            val pm = App.app.packageManager
            @Suppress("DEPRECATION")
            val info = pm.getPackageInfo(App.app.packageName, 0)
            info.versionName
        }.getOrNull()?.takeIf { it.isNotBlank() } ?: "0"
        // For example, versionName "2.3.0" with suffix 0 gives app_home_new_feature_popup_v2.3.0,
        // and suffix 2 gives app_home_new_feature_popup_v2.3.0_dev2.
        var markKey = "app_home_new_feature_popup_v${versionName}"
        val suffix = MmkvStore.getInt("dev.feature_popup.mark_suffix", 0)
        if (suffix>0) {
            markKey = "${markKey}_dev$suffix"
        }
        return markKey
    }

    companion object {
        private const val TAG = "FeaturePopupGuide"
    }
}
