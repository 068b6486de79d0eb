/*
 * Wraps the three PopupApi calls (popup list query, show-mark query and show-mark set) in suspend
 * functions that return a plain fallback instead of throwing. Each function unwraps the nested
 * response and keeps the payload only when the inner ApiResponse reports isSuccess. Otherwise it
 * returns an empty list or false. Exceptions other than cancellation are routed through
 * logSilentFailure, which fans out to every logger in LogRegistry via LogErrorFunction. The only
 * state the calls share is the injected api.
 */
package feature.popup

import com.altavik.feature.feature_popup.data.FeaturePopupItem
import com.altavik.feature.feature_popup.data.FeaturePopupQueryRequest
import com.altavik.feature.feature_popup.data.ShowMarkRequest
import app.landemex.LogRegistry
import kotlin.coroutines.cancellation.CancellationException

/**
 * 功能弹窗与展示标记仓库
 *
 * 提供三个核心操作：
 * 1. [fetchPopups] - 查询全局功能弹窗列表
 * 2. [needShow] - 查询用户某功能是否需要展示
 * 3. [markShown] - 标记用户某功能已展示
 */
class FeaturePopupRepository(
   private val api: PopupApi
) {
   /**
    * 查询功能弹窗列表
    *
    * @param userSourceChannel 用户来源渠道
    * @return 弹窗列表，请求失败时返回空列表
    */
   suspend fun fetchPopups(userSourceChannel: String): List<FeaturePopupItem> {
      return try {
         val response = api.queryFeaturePopup(
            FeaturePopupQueryRequest(userSourceChannel = userSourceChannel)
         )
         // Any null along the chain (missing body, isSuccess false, missing payload or items)
         // collapses to an empty list, so callers cannot tell "no popups" from a rejected request.
         val popups = response.data?.takeIf { it.isSuccess }?.data?.items ?: emptyList()
         popups
      } catch (e: Throwable) {
         // Catching Throwable would also catch coroutine cancellation, so it is rethrown to let a
         // cancelled scope stop instead of receiving an empty list.
         if (e is CancellationException) throw e
         logSilentFailure("fetchPopups", e)
         emptyList()
      }
   }

   /**
    * 查询用户某功能是否需要展示
    *
    * @param markType 标记类型
    * @param autoMark 是否自动标记
    * @param expireSeconds 过期秒数
    * @return true 表示需要展示，false 表示不需要
    */
   suspend fun needShow(
      markType: String,
      autoMark: Boolean = false,
      expireSeconds: Long = 0
   ): Boolean {
      return try {
         val response = api.queryShowMark(
            ShowMarkRequest(
               markType = markType,
               expireSeconds = expireSeconds,
               autoMark = autoMark
            )
         )
         val result = response.data?.takeIf { it.isSuccess }?.data
         // A failed request or a null needShow flag both yield false, so any failure means the
         // feature is not shown.
         result?.needShow ?: false
      } catch (e: Throwable) {
         if (e is CancellationException) throw e
         logSilentFailure("needShow", e)
         false
      }
   }

   /**
    * 标记用户某功能已展示
    *
    * @param markType 标记类型
    * @param expireSeconds 过期秒数
    * @return true 表示标记成功，false 表示失败
    */
   suspend fun markShown(
      markType: String,
      expireSeconds: Long = 0
   ): Boolean {
      return try {
         // autoMark is not passed here, so the request uses whatever default ShowMarkRequest
         // declares for it.
         val response = api.markShowMark(
            ShowMarkRequest(
               markType = markType,
               expireSeconds = expireSeconds
            )
         )
         val result = response.data?.takeIf { it.isSuccess }?.data
         // Returns true only when the server's success flag is true; an unsuccessful response or a
         // missing payload reports false.
         result?.success ?: false
      } catch (e: Throwable) {
         if (e is CancellationException) throw e
         logSilentFailure("markShown", e)
         false
      }
   }

   /** 将被静默忽略的失败分发给所有已注册的日志输出 */
   private fun logSilentFailure(operation: String, error: Throwable) {
      // Logging happens only if the registry is enabled or forced and has at least one logger.
      // Each logger then gets the same tag, message and error.
      if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
         val message = "$operation failed (silently ignored)"
         for (logger in LogRegistry.loggers()) {
            LogErrorFunction(logger).invoke(TAG, message, error)
         }
      }
   }

   companion object {
      private const val TAG = "FeaturePopup"
   }
}
