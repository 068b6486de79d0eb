/*
 * Shows a URL taken from intent extras, either as a PDF preview or inside a web container, and
 * finishes at once when the URL is blank. onCreate chooses the path. PDF URLs go to showPdf and
 * skip all web setup. Other URLs get share, reload, PDF-link routing, a JS "paySuccess" handler,
 * optional host-based closing and an optional cookie, and then load. While the screen is started,
 * observeState collects the container's state, progress and title flows, and renderState toggles
 * the header error layout. The isPdf flag decides in onDestroy whether the PDF preview is
 * destroyed.
 */
package com.altavik.feature.web

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.altavik.core.web.RendererState
import com.altavik.core.web.WebContent
import com.therouter.TheRouter
import insets.EdgeToEdgeUtils
import app.ids.IntentExtras
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import app.membership.Navigator2
import org.json.JSONObject
import app.pdf.PdfInlinePreviewBinding
import app.common.ids.ResourceIds
import app.session.ui.SessionShareDialogs
import app.session.ui.ShareConfig
import app.storage2.JsonEventStore
import app.storage2.PdfUrlChecker
import androidx.activity.OnBackPressedCallback
import app.theme.ThemedActivity
import app.taltarex.WebCookieManager

class WebActivity : ThemedActivity() {

    companion object;

    private lateinit var binding: PdfInlinePreviewBinding

    /**
     * Becomes an empty string when the extra is missing, and onCreate finishes on a blank value
     * before wiring anything.
     */
    private val url: String by lazy { intent.getStringExtra("url") ?: "" }
    /**
     * Blank titles become null, which makes observeState mirror the page's own title into
     * errorText instead.
     */
    private val pageTitle: String? by lazy { intent.getStringExtra("title")?.takeIf { it.isNotBlank() } }
    private val description: String? by lazy { intent.getStringExtra("webDescription")?.takeIf { it.isNotBlank() } }
    private val showShareButton: Boolean by lazy { IntentExtras.hasTruthyExtra(intent, "showShareButton") }
    /**
     * When present, any later navigation onto a URL with the same host closes this screen.
     */
    private val closeBaseUrl: String? by lazy { intent.getStringExtra("close_base_url")?.takeIf { it.isNotBlank() } }

    /**
     * Keeps finish from being called again when several URL changes match the close host.
     */
    private var finishedByHost = false

    override fun statusBarColor(isNightMode: Boolean): Int? = null

    override fun onDestroy() {
        // Only the PDF path loads content into pdfPreview, so it is destroyed only in that case.
        if (isPdf) binding.pdfPreview.destroy()
        super.onDestroy()
    }

    override fun createContentView(): View {
        binding = PdfInlinePreviewBinding.inflate(layoutInflater)
        return binding.root
    }

    /**
     * Set to true only by showPdf.
     */
    private var isPdf = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EdgeToEdgeUtils.enableEdgeToEdge(binding.root)
        EdgeToEdgeUtils.applyInsetsTo(binding.contentFrame)
        // Insets are applied first, but a blank URL finishes before any listener is registered or
        // content is loaded.
        if (url.isBlank()) {
            finish()
            return
        }
        binding.apply {
            errorText.text = pageTitle ?: ""
            closeButton.setOnClickListener { goBackOrFinish() }
            // Back press and the close button share goBackOrFinish, so both step back through web
            // history before closing.
            onBackPressedDispatcher.addCallback(this@WebActivity, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() = goBackOrFinish()
            })
        }
        // This branch returns early, so PDFs never get the share button, title reload, JS handler,
        // cookie or state observation.
        if (PdfUrlChecker.isPdfUrl(url)) {
            showPdf(url)
            return
        }
        setupShareButton()
        // Tapping the title reloads the page, for example after the error header has appeared.
        binding.titleText.setOnClickListener { binding.webContainer.reload() }
        binding.webContainer.apply {
            attachActivity(this@WebActivity)
            binding.webContainer.bindLifecycle(this@WebActivity)
            // PDF links are routed to the /web path with the link passed as the url extra.
            onPdfLinkClicked = { pdfUrl ->
                TheRouter.build("/web").withString("url", pdfUrl).navigation(this@WebActivity)
                true
            }
            // Only "paySuccess" acts: the screen finishes and, when a Navigator2 is registered,
            // opens the member page with the "from" extra, or an empty string if it is missing.
            jsActionHandler = object : JsonEventStore {
                override fun getKeys(): Set<Any?> = setOf("paySuccess")
                override fun put(action: String, params: JSONObject) {
                    if (action == "paySuccess") {
                        finish()
                        val p = TheRouter.get(Navigator2::class.java)
                        if (p != null) {
                            p.openMemberPage(this@WebActivity, intent.getStringExtra("from") ?: "", null)
                        }
                    }
                }
            }
            if (closeBaseUrl != null) {
                onUrlChanged = { currentUrl -> closeIfSameHost(currentUrl) }
            }
            observeState()
        }
        // 如果有特殊Cookie参数，设置Cookie
        val specialCookieName = intent.getStringExtra("special_cookie_name")
        val specialCookieValue = intent.getStringExtra("special_cookie_value")
        val specialCookieBaseUrl = intent.getStringExtra("special_cookie_base_url")
        // The cookie is set only when the name and base URL are non-blank and the value is
        // non-null, which allows an empty value, and it is set before loadContent is called.
        if (!specialCookieName.isNullOrBlank() && specialCookieValue != null && !specialCookieBaseUrl.isNullOrBlank()) {
            WebCookieManager.setCookie(specialCookieBaseUrl, specialCookieName, specialCookieValue)
        }
        binding.webContainer.loadContent(WebContent.Url(url))
    }

    private fun observeState() {
        lifecycleScope.launch {
            // The collectors run only while the screen is started, are cancelled on stop and
            // restart on the next start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    binding.webContainer.state.collect { state ->
                        renderState(state)
                    }
                }
                launch {
                    combine(
                        binding.webContainer.progress,
                        binding.webContainer.state,
                    ) { progress, state -> progress to state }.collect { (progress, state) ->
                        binding.loadingProgress.progress = progress
                        // For example, a progress of 0 or 100 hides the bar even in the Loading
                        // state.
                        binding.loadingProgress.isVisible =
                            state is RendererState.Loading && progress in 1..99
                    }
                }
                // A title passed as an extra takes priority, and the page title is shown only when
                // none was given.
                if (pageTitle == null) {
                    launch {
                        binding.webContainer.title.collect { title ->
                            binding.errorText.text = title ?: ""
                        }
                    }
                }
            }
        }
    }

    private fun renderState(state: RendererState) {
        // Loading leaves the header untouched, so an earlier error message stays visible until
        // Ready hides it.
        when (state) {
            is RendererState.Ready -> {
                binding.headerLayout.isVisible = false
            }
            is RendererState.Loading -> Unit
            is RendererState.Offline -> {
                binding.subtitleText.setText(ResourceIds.networkError)
                binding.headerLayout.isVisible = true
            }
            is RendererState.Error,
            is RendererState.RendererGone -> {
                binding.subtitleText.setText(ResourceIds.loadFailed)
                binding.headerLayout.isVisible = true
            }
        }
    }

    private fun goBackOrFinish() {
        // Returns early when the container could move back in its history, and finishes only when
        // there is nothing to go back to.
        if (binding.webContainer.goBackIfPossible()) return
        finish()
    }

    private fun closeIfSameHost(url: String) {
        if (finishedByHost || closeBaseUrl == null) return
        // A missing or unparsable host on either side leaves the screen open, and the comparison
        // ignores case, so Example.com matches example.com.
        val targetHost = runCatching { Uri.parse(closeBaseUrl).host }.getOrNull() ?: return
        val currentHost = runCatching { Uri.parse(url).host }.getOrNull() ?: return
        if (!currentHost.equals(targetHost, ignoreCase = true)) return
        finishedByHost = true
        finish()
    }

    private fun loadUrl(url: String) {
        binding.headerLayout.isVisible = false
        // The trailing lambda shows the network-error header, the same way the Offline state does.
        binding.pdfPreview.load(url, this) {
            binding.subtitleText.setText(ResourceIds.networkError)
            binding.headerLayout.isVisible = true
        }
    }

    private fun showPdf(url: String) {
        isPdf = true
        binding.webContainer.isVisible = false
        binding.pdfPreview.isVisible = true
        // Replaces the reload listener so that tapping the title retries the PDF load.
        binding.titleText.setOnClickListener { loadUrl(url) }
        loadUrl(url)
    }

    private fun setupShareButton() {
        if (!showShareButton) return
        binding.shareButton.isVisible = true
        binding.shareButton.setOnClickListener {
            // Without a registered SessionShareDialogs, the click does nothing.
            val dialogs = TheRouter.get(SessionShareDialogs::class.java) ?: return@setOnClickListener
            // Share text falls back from the visible title to the description extra and then to an
            // empty string, while linkProvider reads the current URL only when it is called.
            val subtitle = binding.errorText.text?.toString()?.takeIf { it.isNotBlank() }
                ?: description
                ?: ""
            val config = ShareConfig(
                shareText = subtitle,
                linkProvider = { binding.webContainer.currentUrl() },
            )
            dialogs.showSessionList(supportFragmentManager, config)
        }
    }
}
