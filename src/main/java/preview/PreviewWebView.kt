/*
 * load is the only entry point: it records the failure callback, attaches this view to the given
 * owner's lifecycle, applies the settings and a fresh client, then starts the request. From then
 * on the owner's events call WebView's own onResume, onPause and destroy. destroy clears the owner
 * and the callback, so an error that arrives afterwards reports nothing.
 */
package preview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * WebView for inline document previews: loads a page with extra request headers, follows the
 * owner's lifecycle (paused while stopped, destroyed with it) and reports a failed main page once.
 */
class PreviewWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : WebView(context, attrs), DefaultLifecycleObserver {

    private var onLoadFailure: (() -> Unit)? = null
    private var owner: LifecycleOwner? = null

    @SuppressLint("SetJavaScriptEnabled")
    fun load(
        url: String,
        headers: Map<String, String>,
        lifecycleOwner: LifecycleOwner,
        onLoadFailure: (() -> Unit)?,
    ) {
        this.onLoadFailure = onLoadFailure
        // Owners are compared by identity, so a second load with the same owner keeps a single
        // registration. A new owner is swapped in only after the old one stops sending events to
        // this view.
        if (owner !== lifecycleOwner) {
            owner?.lifecycle?.removeObserver(this)
            owner = lifecycleOwner
            lifecycleOwner.lifecycle.addObserver(this)
        }
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        webViewClient = object : WebViewClient() {
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                // Only the page itself failing counts; a broken image or script does not.
                if (request.isForMainFrame) reportFailure()
            }
        }
        loadUrl(url, headers)
    }

    /**
     * The callback is cleared before it runs, so it fires at most once: a second main-frame error
     * finds null and returns.
     */
    private fun reportFailure() {
        val callback = onLoadFailure ?: return
        onLoadFailure = null
        callback()
    }

    override fun onResume(owner: LifecycleOwner) {
        onResume()
    }

    override fun onPause(owner: LifecycleOwner) {
        onPause()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        destroy()
    }

    /**
     * Unregistering here as well as through onDestroy also covers a host that calls destroy
     * directly, so the lifecycle keeps no reference to a destroyed view.
     */
    override fun destroy() {
        owner?.lifecycle?.removeObserver(this)
        owner = null
        onLoadFailure = null
        super.destroy()
    }
}
