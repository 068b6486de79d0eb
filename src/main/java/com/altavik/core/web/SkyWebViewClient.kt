/*
 * Turns WebView navigation, load and error callbacks into RendererState updates and host
 * callbacks, and reinjects page scripts on each load. Page start sets Loading. Commit-visible and
 * finish restore Ready only while still Loading, so an error set in between survives. Main-frame
 * failures set Offline or Error, and a dead renderer sets RendererGone. A plain about:blank is
 * ignored. An about:blank showing WebContent.Html is handled as a page, but without the
 * URL-visited or load-finished callbacks. Every provider is read per callback, so the logger,
 * script, interceptor and hook toggle can change at runtime.
 */
package com.altavik.core.web

import android.graphics.Bitmap
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import kotlinx.coroutines.flow.MutableStateFlow
import app.storage2.ExternalLauncher
import app.storage2.FileUrlBuilder
import app.storage2.PdfUrlChecker

// 目的：拦截 WebView 生命周期与资源加载事件。
// 功能：更新状态、记录日志并注入调试脚本。
internal class SkyWebViewClient(
  private val state: MutableStateFlow<RendererState>,
  private val externalLauncher: ExternalLauncher,
  private val onRendererGone: () -> Unit,
  private val currentContentProvider: () -> WebContent?,
  private val onFullPageNavigation: (Boolean) -> Unit,
  private val onUrlVisited: (String) -> Unit,
  private val onLoadFinished: (String) -> Unit,
  private val verboseDebugLoggerProvider: () -> ((String) -> Unit)?,
  private val verboseDebugScriptProvider: () -> String?,
  private val requestInterceptorProvider: () -> ((WebResourceRequest) -> WebResourceResponse?)?,
  private val onExternalUrl: ((String) -> Unit)?,
  private val onResourceRequest: ((String, String, Boolean) -> Unit)?,
  private val onResourceError: ((String) -> Unit)?,
  private val debugConsoleHookEnabledProvider: () -> Boolean,
) : WebViewClient() {
  companion object {
    /**
     * Main-frame failures with these connectivity codes become Offline; any other code becomes
     * Error.
     */
    private val ignoredErrorCodes = setOf(
      ERROR_HOST_LOOKUP,
      ERROR_CONNECT,
      ERROR_TIMEOUT,
      ERROR_PROXY_AUTHENTICATION,
    )
  }

  private fun injectDebugHook(view: WebView) {
    // 目的：按需注入前端错误捕获脚本。
    // 功能：监听 onerror 与未处理异常并输出日志。
    if (!debugConsoleHookEnabledProvider()) return
    // The window.__skyDbgHook guard means the hook, injected at both start and finish, adds its
    // listeners once per document.
    val hook = "(function(){if(window.__skyDbgHook)return;window.__skyDbgHook=1;window.addEventListener('error',function(e){try{console.error('[onerror] '+((e&&e.message)||e)+' @'+((e&&e.filename)||'')+':'+((e&&e.lineno)||0));}catch(_){}});window.addEventListener('unhandledrejection',function(e){try{var r=e&&e.reason;console.error('[unhandledrejection] '+((r&&r.message)||r||e));}catch(_){}});})();"
    view.evaluateJavascript(hook, null)
  }

  private fun injectUserScript(view: WebView) {
    // 目的：注入用户脚本用于调试或增强功能。
    // 功能：脚本为空时直接跳过。
    val script = verboseDebugScriptProvider() ?: return
    view.evaluateJavascript(script, null)
  }

  /**
   * True only for about:blank while the current content is WebContent.Html; any other about:blank
   * is skipped by the page callbacks.
   */
  private fun isInlineHtml(url: String?): Boolean {
    // 目的：识别 data:html 的 inline 内容。
    // 功能：配合当前内容判断是否处于 Html2 模式。
    return url == "about:blank" && currentContentProvider() is WebContent.Html
  }

  private fun logEvent(message: String) {
    // 目的：输出详细调试事件日志。
    // 功能：转发到调试控制器提供的日志回调。
    verboseDebugLoggerProvider()?.invoke(message)
  }

  private fun clearLoadingState() {
    // 目的：在加载完成后恢复 Ready 状态。
    // 功能：仅处理 Loading 情况避免误改错误态。
    if (state.value is RendererState.Loading) {
      state.value = RendererState.Ready
    }
  }

  override fun onPageCommitVisible(view: WebView, url: String) {
    // 目的：在页面提交可见时注入脚本并记录日志。
    // 功能：区分 about:blank 与 inline 页面并清除加载态。
    if (url == "about:blank" && !isInlineHtml(url)) {
      return
    }
    if (isInlineHtml(url)) {
      injectUserScript(view)
      logEvent("event=web_inline_html_page_commit_visible url=$url")
      clearLoadingState()
      return
    }
    injectUserScript(view)
    logEvent("event=web_page_commit_visible url=$url")
    clearLoadingState()
  }

  override fun onPageFinished(view: WebView, url: String) {
    if (url == "about:blank" && !isInlineHtml(url)) {
      return
    }
    if (isInlineHtml(url)) {
      // inline html：注入 shim 和调试脚本，但不触发 onLoadFinished
      view.evaluateJavascript(JsBridge.shimScript, null)
      // Inline pages get the same scripts as normal pages but end here, so onLoadFinished never
      // fires for them.
      injectUserScript(view)
      injectDebugHook(view)
      logEvent("event=web_inline_html_page_finished url=$url")
      clearLoadingState()
      return
    }
    // The shim is injected again at finish as well as at start; its _altavikShim check makes a
    // repeat a no-op if the object survived.
    view.evaluateJavascript(JsBridge.shimScript, null)
    injectUserScript(view)
    injectDebugHook(view)
    logEvent("event=web_page_finished url=$url")
    val content = currentContentProvider()
    if (content is WebContent.Asset && content.queryParams.isNotEmpty()) {
      // Escapes the query string for a single-quoted JS literal, doubling backslashes before
      // escaping quotes so the added backslashes are not doubled again; a'b becomes a\'b.
      val qs = FileUrlBuilder.buildQueryString(content.queryParams)
        .replace("\\", "\\\\").replace("'", "\\'")
      // Setting only the hash passes the parameters to the page without reloading it.
      view.evaluateJavascript("window.location.hash = '$qs';", null)
    }
    clearLoadingState()
    // Called after clearLoadingState, so the listener already sees Ready.
    onLoadFinished(url)
  }

  override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
    // 目的：在页面开始加载时标记为 Loading 并记录 URL。
    // 功能：跳过普通 about:blank，回调访问的 URL 并进入加载态。
    if (url == "about:blank" && !isInlineHtml(url)) {
      return
    }
    if (isInlineHtml(url)) {
      view.evaluateJavascript(JsBridge.shimScript, null)
      injectUserScript(view)
      injectDebugHook(view)
      logEvent("event=web_inline_html_page_started url=$url")
      // Inline pages enter Loading without reporting a visited URL.
      state.value = RendererState.Loading
      return
    }
    view.evaluateJavascript(JsBridge.shimScript, null)
    injectUserScript(view)
    injectDebugHook(view)
    logEvent("event=web_page_started url=$url")
    onUrlVisited(url)
    state.value = RendererState.Loading
  }

  override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
    // 目的：处理资源加载错误并更新状态。
    // 功能：记录错误详情并区分离线与错误态。
    logEvent("event=web_resource_error url=${request.url} method=${request.method} isMainFrame=${request.isForMainFrame} errorCode=${error.errorCode} description=${error.description} headers=${request.requestHeaders}")
    // Sub-resource failures and about:blank are only logged; state and onResourceError are left
    // untouched.
    if (!request.isForMainFrame || request.url.toString() == "about:blank") return
    onResourceError?.invoke("code=${error.errorCode} ${error.description} url=${request.url}")
    // For example ERROR_TIMEOUT gives Offline(code, description), while ERROR_FILE_NOT_FOUND gives
    // Error.
    state.value = if (ignoredErrorCodes.contains(error.errorCode)) {
      RendererState.Offline(error.errorCode, error.description)
    } else {
      RendererState.Error(error.errorCode, error.description)
    }
  }

  override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
    // 目的：处理 HTTP 错误响应。
    // 功能：记录详细信息并更新错误状态。
    logEvent("event=web_http_error_response url=${request.url} method=${request.method} isMainFrame=${request.isForMainFrame} status=${errorResponse.statusCode} reason=${errorResponse.reasonPhrase} mimeType=${errorResponse.mimeType} encoding=${errorResponse.encoding} requestHeaders=${request.requestHeaders} responseHeaders=${errorResponse.responseHeaders}")
    if (request.isForMainFrame && request.url.toString() != "about:blank") {
      onResourceError?.invoke("http=${errorResponse.statusCode} ${errorResponse.reasonPhrase} url=${request.url}")
      // The HTTP status becomes the error code, e.g. a 404 gives Error(404, reason phrase).
      state.value = RendererState.Error(errorResponse.statusCode, errorResponse.reasonPhrase)
    }
    super.onReceivedHttpError(view, request, errorResponse)
  }

  override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
    // 目的：处理渲染进程崩溃或回收事件。
    // 功能：记录崩溃信息并触发重新创建 WebView。
    logEvent("event=web_render_process_gone didCrash=${detail.didCrash()} priority=${detail.rendererPriorityAtExit()}")
    state.value = RendererState.RendererGone
    onRendererGone()
    // Returning true keeps the app process alive after the renderer dies; this WebView can no
    // longer be used, which onRendererGone must handle.
    return true
  }

  override fun shouldInterceptRequest(
    view: WebView,
    request: WebResourceRequest,
  ): WebResourceResponse? {
    // 目的：在资源请求前按需拦截。
    // 功能：记录请求并交给外部拦截器处理。
    logEvent("event=web_resource_request url=${request.url} method=${request.method} isMainFrame=${request.isForMainFrame} hasGesture=${request.hasGesture()} isRedirect=${request.isRedirect} headers=${request.requestHeaders}")
    onResourceRequest?.invoke(request.method, request.url.toString(), request.isForMainFrame)
    val interceptor = requestInterceptorProvider()
    if (interceptor != null) {
      // A non-null response from the interceptor is served as is; null falls through to the
      // default load.
      val response = interceptor(request)
      if (response != null) {
        return response
      }
    }
    return super.shouldInterceptRequest(view, request)
  }

  override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
    // 目的：拦截导航请求并进行分流。
    // 功能：处理 about/external/pdf 等特殊 URL。
    logEvent("event=web_navigation_request url=${request.url} method=${request.method} isMainFrame=${request.isForMainFrame} hasGesture=${request.hasGesture()} isRedirect=${request.isRedirect} headers=${request.requestHeaders}")
    val url = request.url
    when (url.scheme?.lowercase()) {
      // URLs with no scheme or with about: stay in the WebView.
      null -> return false
      "about" -> return false
      "http", "https" -> {
        // PDF links are never loaded in the WebView; onExternalUrl takes them when set, otherwise
        // the external launcher does.
        if (PdfUrlChecker.isPdfUrl(url.toString())) {
          if (onExternalUrl != null) {
            onExternalUrl.invoke(url.toString())
          } else {
            externalLauncher.open(view.context, url)
          }
          return true
        }
        // Reports true only for main-frame, non-redirect navigations; an iframe navigation or a
        // server redirect reports false but still loads.
        onFullPageNavigation(request.isForMainFrame && !request.isRedirect)
        return false
      }
      else -> {
        // Any other scheme, such as mailto or tel, is handed to the external launcher and blocked
        // in the WebView.
        externalLauncher.open(view.context, url)
        return true
      }
    }
  }
}
