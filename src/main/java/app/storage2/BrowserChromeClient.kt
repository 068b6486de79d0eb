/*
 * Feeds WebView page progress and titles into the supplied MutableStateFlows, sends console
 * messages to both optional loggers, and turns requests for new windows into navigation. When a
 * page opens a window, a throwaway WebView is handed back to the system, and its client watches
 * for the first usable URL. An http or https URL is loaded in the parent view after
 * onFullPageNavigation receives the user-gesture flag. Any other non-null scheme except about goes
 * to ExternalLauncher, and the popup is then destroyed.
 */
package app.storage2

import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import kotlinx.coroutines.flow.MutableStateFlow

class BrowserChromeClient(
    private val title: MutableStateFlow<String?>,
    private val progress: MutableStateFlow<Int>,
    private val externalLauncher: ExternalLauncher,
    private val onFullPageNavigation: (Boolean) -> Unit,
    private val verboseDebugLoggerProvider: () -> ((String) -> Unit)?,
    private val consoleLogger: ((String, String, String, Int) -> Unit)?,
) : WebChromeClient() {
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        progress.value = newProgress
    }

    override fun onReceivedTitle(view: WebView, title: String?) {
        this.title.value = title
    }

    override fun onCreateWindow(
        view: WebView,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message,
    ): Boolean {
        // Without a WebViewTransport there is nowhere to attach a popup, so returning false
        // reports that no window was created.
        val transport = resultMsg.obj as? WebView.WebViewTransport ?: return false
        val popupWebView = WebView(view.context)

        // The popup is only used to capture its first URL, which is then handled by the parent view.
        popupWebView.webViewClient = object : WebViewClient() {
            // Once set, later callbacks from the destroyed popup return true without navigating
            // again.
            private var handled = false

            override fun shouldOverrideUrlLoading(popupView: WebView, request: WebResourceRequest): Boolean {
                return handleUrl(popupView, request.url)
            }

            override fun shouldOverrideUrlLoading(popupView: WebView, url: String): Boolean {
                return handleUrl(popupView, Uri.parse(url))
            }

            // Also catches loads that never pass through shouldOverrideUrlLoading, such as the
            // popup's initial URL. The result is ignored here.
            override fun onPageStarted(popupView: WebView, url: String, favicon: Bitmap?) {
                handleUrl(popupView, Uri.parse(url))
            }

            private fun handleUrl(popupView: WebView, uri: Uri): Boolean {
                if (handled) return true
                // A URL with no scheme, or an about URL such as about:blank, returns false so the
                // popup keeps loading and a later URL can still be caught.
                if (!handleNewWindowNavigation(view, uri, isUserGesture)) return false
                handled = true
                popupView.destroy()
                return true
            }
        }

        // Attaching the popup to the transport and sending the message completes window creation,
        // and returning true confirms it.
        transport.webView = popupWebView
        resultMsg.sendToTarget()
        return true
    }

    override fun onCloseWindow(window: WebView) {
        window.destroy()
        super.onCloseWindow(window)
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        // The provider is called for every message, so verbose logging can be switched on or off
        // while the client is running.
        verboseDebugLoggerProvider()?.invoke(
            "event=web_console_message level=${consoleMessage.messageLevel()} source=${consoleMessage.sourceId()} line=${consoleMessage.lineNumber()} message=${consoleMessage.message()}"
        )
        consoleLogger?.invoke(
            consoleMessage.messageLevel().name,
            consoleMessage.message().orEmpty(),
            consoleMessage.sourceId().orEmpty(),
            consoleMessage.lineNumber(),
        )
        return super.onConsoleMessage(consoleMessage)
    }

    private fun handleNewWindowNavigation(view: WebView, uri: Uri, hasGesture: Boolean): Boolean {
        verboseDebugLoggerProvider()?.invoke(
            "event=web_create_window url=$uri hasGesture=$hasGesture"
        )
        // The scheme is lowercased, so HTTPS matches too. For example, mailto:a goes to the
        // external launcher.
        return when (uri.scheme?.lowercase()) {
            null -> false
            "http", "https" -> {
                onFullPageNavigation(hasGesture)
                view.loadUrl(uri.toString())
                true
            }
            "about" -> false
            else -> {
                externalLauncher.open(view.context, uri)
                true
            }
        }
    }
}
