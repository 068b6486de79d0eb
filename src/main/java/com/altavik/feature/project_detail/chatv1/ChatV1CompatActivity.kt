/*
 * Hosts a project chat web page in a native screen with a title bar, a progress bar and an error
 * overlay. onCreate reads the route arguments and builds the start URL from them, the environment,
 * the UI theme and the account token. It registers a JavaScript action handler, starts flow
 * collectors that drive the overlay, the progress bar and the footer title, sets login cookies,
 * and then loads the URL. In verbose debug mode, an injected script reports console, network and
 * layout events back through the handler to the log, and diagnostic snapshots are taken when the
 * page finishes and becomes ready.
 */
package com.altavik.feature.project_detail.chatv1

import app.result.SdkApi
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.chat.inject.ChatV1CompatBaseActivity
import app.chat.inject.ProjectLinkBuilder
import com.cybetor.core.models.chat.ChatV2ProjectDetailArgs
import com.altavik.core.web.WebContent
import com.altavik.core.web.RendererState as WebUiState
import com.altavik.feature.project_detail.chatv2.ProjectDetailRouteArgs
import com.altavik.feature.project_detail.common.myworks.legacy.QuameVikBottomSheetFragment
import app.taltarex.LoginCookieSetup
import app.ui.binding8.WebContainerBinding
import insets.EdgeToEdgeUtils
import app.env.Environment
import app.env.EnvironmentResolver
import javax.inject.Inject
import app.storage2.JsonEventStore
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import app.landemex.LogRegistry
import app.quamevik.QuameVikProjectListRoute
import org.json.JSONObject
import app.project.list.MenuIconType

/**
 * ChatV1 兼容 Native 容器。
 */
internal class ChatV1CompatActivity : ChatV1CompatBaseActivity() {
    /**
     * Bridge action names this screen accepts. The set in use is chosen once, when the handler is
     * built in onCreate.
     */
    companion object {
        /**
         * Actions handled in every mode: closing the screen and replacing the footer title.
         */
        private val nativeActions = setOf("closePage", "setTitle")
        /**
         * Adds the action that the injected debug script stamps on every payload it posts, so
         * those payloads reach put only in verbose mode.
         */
        private val verboseActions = nativeActions + "altavikVerboseWebDebug"
    }

    /**
     * Field-injected. onCreate reads it right after super.onCreate to choose the environment, so
     * injection must be done by then; reading a lateinit before it is set throws.
     */
    @Inject
    lateinit var environmentResolver: EnvironmentResolver

    /**
     * Supplies the token that goes into the start URL. Like the resolver, it is read in onCreate.
     */
    @Inject
    lateinit var accountService: SdkApi

    /**
     * Set only by createContentView. Every later access, including in onCreate, depends on that
     * call having run first.
     */
    private lateinit var binding: WebContainerBinding
    /**
     * Parsed from the launching intent in onCreate. Read later by the title collector and by
     * openMyWorksIfNeeded.
     */
    private lateinit var chatArgs: ChatV2ProjectDetailArgs
    /**
     * Null when the link builder produces no URL. In that case the overlay shows a failure without
     * a retry button, and onRetryClick does nothing.
     */
    private var startUrl: String? = null
    /**
     * Set once in onCreate from the environment. It gates all debug logging, the injected script,
     * the extra bridge action and the viewport and diagnostic snapshots.
     */
    private var verboseDebugEnabled = false
    /**
     * Keeps the bottom sheet to a single opening. It is a plain field and is not saved, so a
     * recreated activity starts again with false.
     */
    private var myWorksOpened = false

    override fun statusBarColor(isNightMode: Boolean): Int? = null

    /**
     * Inflates the container layout and keeps the binding for the rest of the activity. It must
     * run before onCreate's body touches binding.
     */
    override fun createContentView(): View {
        binding = WebContainerBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies edge-to-edge insets to the root. This shows up in the paddingTop value that
        // logViewport reports.
        EdgeToEdgeUtils.applyTo(binding.root)

        // All later decisions read these arguments: the URL, the footer title, the startup action
        // and the bottom-sheet route.
        chatArgs = ProjectDetailRouteArgs.fromIntent(intent).chatArgs
        val env = environmentResolver.env
        verboseDebugEnabled = isCnEnvironment(env)
        // The URL is always built in Chinese mode. The theme is "dark" or "light" from getUiTheme,
        // and the current account token is included.
        startUrl = ProjectLinkBuilder.buildProjectUrl(
            args = chatArgs,
            env = env,
            chinese = true,
            theme = getUiTheme(),
            token = accountService.token,
        )
        // The lambda is evaluated only when logging is enabled. The query string is pulled out
        // separately so the log shows the parameters the page will receive.
        if (verboseDebugEnabled) {
            logDebug {
                "event=chat_v1_open env=$env isCn=true url=$startUrl query=${extractQueryString(startUrl)} " +
                    "projectId=${chatArgs.projectId} sessionId=${chatArgs.sessionId} " +
                    "normalizedProjectId=${chatArgs.normalizedProjectId} normalizedSessionId=${chatArgs.normalizedSessionId} " +
                    "source=${chatArgs.source} chatFlow=${chatArgs.chatFlow} forceLegacy=${chatArgs.forceLegacyChatFlow}"
            }
        }

        // The project name is the first footer title. A setTitle action or, when the name is
        // blank, the page title can replace it later.
        binding.footerText.text = chatArgs.projectName
        binding.imageView.setOnClickListener { onBackClick(it) }
        binding.chatV1CompatErrorRetry.setOnClickListener { onRetryClick(it) }
        // Binds the container to this activity's lifecycle before any content is loaded.
        binding.webContainer.bindLifecycle(this)
        if (verboseDebugEnabled) {
            // The logger and the install script are attached only in verbose mode. The script is
            // the JavaScript stored in verboseWebDebugScript.
            binding.webContainer.verboseDebugLogger = ::logVerboseWebDebug
            binding.webContainer.verboseDebugScript = verboseWebDebugScript
        }
        binding.webContainer.onPageFinished = { finishedUrl -> onPageFinished(finishedUrl) }
        // The page calls actions by name. getKeys declares the names this handler accepts, and put
        // dispatches on them. Any name not matched in the when is ignored.
        binding.webContainer.jsActionHandler = object : JsonEventStore {
            // Chosen once, when the handler is created. Later changes to verboseDebugEnabled do
            // not change the accepted actions.
            private val keys = if (verboseDebugEnabled) verboseActions else nativeActions

            override fun getKeys(): Set<String> = keys

            override fun put(action: String, params: JSONObject) {
                when (action) {
                    "closePage" -> finish()
                    "setTitle" -> {
                        // optString gives an empty string when "title" is missing. After trimming,
                        // a blank title is ignored, so the current footer text stays.
                        val title = params.optString("title").trim()
                        if (title.isNotBlank()) {
                            binding.footerText.text = title
                        }
                    }
                    "altavikVerboseWebDebug" -> {
                        // The action is only in the key set in verbose mode, and it is checked
                        // again here before the payload is logged.
                        if (verboseDebugEnabled) {
                            logVerboseWebDebug(params.toString())
                        }
                    }
                }
            }
        }
        if (verboseDebugEnabled) {
            // Posting waits until the root has been laid out, so the viewport log records real
            // sizes instead of zeros.
            binding.root.post { onLayoutCreated() }
        }

        // Collectors are launched here but run only while the activity is at least STARTED.
        observeStateFlows()

        // There is no URL to load, so the failure message is shown with the retry button hidden,
        // and no cookies are set.
        if (startUrl == null) {
            binding.messageText.setText(res.R.string.request_failed)
            binding.chatV1CompatErrorRetry.isVisible = false
            binding.chatV1CompatErrorOverlay.isVisible = true
        } else {
            // Cookies are set before the page is loaded so its requests carry them. The test token
            // is added only in the TEST environment.
            LoginCookieSetup.setupFromContext(
                context = this,
                withSsoToken = true,
                withTestToken = env == Environment.TEST,
            )
            if (verboseDebugEnabled) {
                // The double-bang is needed because startUrl is a mutable property, which Kotlin
                // cannot smart-cast after the null check above.
                logDebug { "event=chat_v1_load_url url=${startUrl!!}" }
            }
            binding.webContainer.loadContent(WebContent.Url(startUrl!!))
        }
        // Runs whether or not the URL loaded, so the bottom sheet can open even while the error
        // overlay is shown.
        openMyWorksIfNeeded()
        // Registered with this activity as owner and enabled from the start. System back goes
        // through exitPage, like the title-bar back button.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    exitPage()
                }
            },
        )
    }

    /**
     * Three independent collectors run inside repeatOnLifecycle. They are cancelled when the
     * activity stops and started again on the next start, so the UI resynchronises with the
     * current flow values.
     */
    private fun observeStateFlows() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // Each state is mapped onto the overlay and, in verbose mode, logged.
                    binding.webContainer.state.collect { state ->
                        applyState(state)
                    }
                }
                launch {
                    // combine emits when either flow changes. The bar shows only while the state
                    // is Loading and progress is between 1 and 99. For example, 45 while Loading
                    // shows the bar, while 0, 100 or any non-Loading state hides it.
                    combine(binding.webContainer.progress, binding.webContainer.state) { progress, state ->
                        progress to state
                    }.collect { (progress, state) ->
                        binding.chatV1CompatProgress.progress = progress
                        val shouldShow = state is WebUiState.Loading && progress in 1..99
                        binding.chatV1CompatProgress.isVisible = shouldShow
                    }
                }
                launch {
                    // The page's title is used only when the route gave no project name. A null
                    // title becomes an empty footer. When the name is blank, this can also replace
                    // a title set through setTitle.
                    binding.webContainer.title.collect { title ->
                        if (chatArgs.projectName.isBlank()) {
                            binding.footerText.text = title.orEmpty()
                        }
                    }
                }
            }
        }
    }

    /**
     * Loading leaves the overlay unchanged, so an error stays visible until a later Ready hides
     * it. Offline shows the no-network text, while Error and RendererGone show the request-failed
     * text. All three error states enable retry.
     */
    private fun applyState(state: WebUiState) {
        if (verboseDebugEnabled) {
            logDebug { "event=chat_v1_web_state state=${state.javaClass.simpleName}" }
        }
        when (state) {
            is WebUiState.Loading -> Unit
            is WebUiState.Ready -> {
                binding.chatV1CompatErrorOverlay.isVisible = false
                if (verboseDebugEnabled) {
                    // Posted to the container so the ready snapshot is taken after the pending
                    // layout work.
                    binding.webContainer.post { reportReady() }
                }
            }
            is WebUiState.Offline -> {
                binding.messageText.setText(res.R.string.no_network)
                binding.chatV1CompatErrorRetry.isVisible = true
                binding.chatV1CompatErrorOverlay.isVisible = true
            }
            is WebUiState.Error -> {
                binding.messageText.setText(res.R.string.request_failed)
                binding.chatV1CompatErrorRetry.isVisible = true
                binding.chatV1CompatErrorOverlay.isVisible = true
            }
            WebUiState.RendererGone -> {
                binding.messageText.setText(res.R.string.request_failed)
                binding.chatV1CompatErrorRetry.isVisible = true
                binding.chatV1CompatErrorOverlay.isVisible = true
            }
        }
    }

    private fun onRetryClick(view: View) {
        // Reloads the original start URL, not the page the user navigated to. It does nothing when
        // no URL was built.
        startUrl?.let { binding.webContainer.loadContent(WebContent.Url(it)) }
    }

    private fun onBackClick(view: View) {
        exitPage()
    }

    /**
     * Only used for debugging: logs the finished URL and runs the DOM snapshot with phase
     * "page_finished".
     */
    private fun onPageFinished(finishedUrl: String) {
        if (verboseDebugEnabled) {
            logDebug { "event=chat_v1_page_finished $finishedUrl" }
            runDiagnosticScript("page_finished")
        }
    }

    private fun getUiTheme(): String {
        // The night bits of uiMode are masked out. Only UI_MODE_NIGHT_YES counts as dark; "not
        // set" and "no" both give "light".
        val isDarkMode = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        return if (isDarkMode) "dark" else "light"
    }

    /**
     * Web history is tried first. The activity finishes only when the container reports that it
     * could not go back.
     */
    private fun exitPage() {
        if (binding.webContainer.goBackIfPossible()) {
            return
        }
        finish()
    }

    private fun isCnEnvironment(env: Environment): Boolean = false

    /**
     * A null URL or a parse failure gives an empty string. For example, a URL ending in "?a=1&b=2"
     * yields "a=1&b=2".
     */
    private fun extractQueryString(url: String?): String = runCatching {
        url?.let(Uri::parse)?.encodedQuery
    }.getOrNull().orEmpty()

    /** Sends a debug line to every registered logger when logging is on. */
    private inline fun logDebug(message: () -> String) {
        // Because the function is inline, the message lambda is built only when logging is enabled
        // and at least one logger exists. It is evaluated once, and the same text goes to every
        // logger under one tag.
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
            val text = message()
            for (logger in LogRegistry.loggers()) {
                logger.d("ChatV1Compat", text, null)
            }
        }
    }

    private fun logMessage(message: String) {
        // Longer messages are split into 3000-character pieces. The count is ceiling division:
        // 7000 characters gives (7000+2999)/3000 = 3 chunks, covering 0–3000, 3000–6000 and
        // 6000–7000, labelled 1/3 to 3/3.
        val maxLength = 3000
        if (message.length <= maxLength) {
            logDebug { message }
            return
        }
        val chunks = (message.length + maxLength - 1) / maxLength
        repeat(chunks) { index ->
            val start = index * maxLength
            val end = minOf(start + maxLength, message.length)
            logDebug { "event=chat_v1_log_chunk index=${index + 1}/$chunks ${message.substring(start, end)}" }
        }
    }

    /**
     * Called through the root post in onCreate, so the sizes it logs come from the first completed
     * layout.
     */
    private fun onLayoutCreated() {
        logViewport("after_create_layout")
    }

    /**
     * Takes both snapshots at the Ready state: native view sizes first, then the page's DOM
     * metrics.
     */
    private fun reportReady() {
        logViewport("ready")
        runDiagnosticScript("ready")
    }

    /**
     * Logs a single line with the sizes of the root, top bar, progress bar and web container,
     * along with the root's top padding, the web scroll offset and whether the overlay is visible.
     */
    private fun logViewport(phase: String) {
        if (!verboseDebugEnabled) {
            return
        }
        logDebug {
            buildString {
                append("event=chat_v1_native_viewport")
                append(" phase=").append(phase)
                append(" root=").append(binding.root.width).append('x').append(binding.root.height)
                append(" rootPaddingTop=").append(binding.root.paddingTop)
                append(" topBar=").append(binding.buttonLayout.width).append('x').append(binding.buttonLayout.height)
                append(" progressVisible=").append(binding.chatV1CompatProgress.isVisible)
                append(" progress=").append(binding.chatV1CompatProgress.width).append('x').append(binding.chatV1CompatProgress.height)
                append(" web=").append(binding.webContainer.width).append('x').append(binding.webContainer.height)
                append(" webScroll=").append(binding.webContainer.scrollX).append(',').append(binding.webContainer.scrollY)
                append(" overlayVisible=").append(binding.chatV1CompatErrorOverlay.isVisible)
            }
        }
    }

    /**
     * A null script result appears as "null" in the line. Long results are chunked by logMessage.
     */
    private fun logWebPage(phase: String, result: String?) {
        logMessage("event=chat_v1_web_page phase=$phase result=$result")
    }

    /**
     * Receives payloads both from the container's debug logger and from the bridge action. Each
     * one is logged as a possibly chunked line.
     */
    private fun logVerboseWebDebug(payloadJson: String) {
        if (!verboseDebugEnabled) {
            return
        }
        logMessage("event=chat_v1_verbose_web_debug payload=$payloadJson")
    }

    /**
     * Evaluates a self-invoking script and logs its return value with the phase label.
     */
    private fun runDiagnosticScript(phase: String) {
        if (!verboseDebugEnabled) {
            return
        }
        // The script returns one string of key=value pairs joined by " ; ". It covers the URL and
        // query parameters, viewport and document sizes, and rects and styles for the app root,
        // chat box, search area, input cover and first editable input. Rects are
        // "top,left,width,height", a missing element gives "none", and an invalid selector count
        // gives -1.
        binding.webContainer.evaluateScript(
            """
            (function() {
              function safeRect(element) {
                if (!element || !element.getBoundingClientRect) {
                  return 'none';
                }
                var rect = element.getBoundingClientRect();
                return [
                  Math.round(rect.top),
                  Math.round(rect.left),
                  Math.round(rect.width),
                  Math.round(rect.height)
                ].join(',');
              }
              function safeStyle(element, name) {
                if (!element || !window.getComputedStyle) {
                  return 'none';
                }
                return window.getComputedStyle(element).getPropertyValue(name) || '';
              }
              function count(selector) {
                try {
                  return document.querySelectorAll(selector).length;
                } catch (e) {
                  return -1;
                }
              }
              var app = document.getElementById('app');
              var chatBox = document.querySelector('x-chat-box');
              var searchArea = document.querySelector('x-search-area,.__search-area');
              var inputCover = document.querySelector('.input-cover');
              var editableInput = document.querySelector('textarea,input,[contenteditable="true"]');
              var viewportMeta = document.querySelector('meta[name="viewport"]');
              var locationInfo = window.location ? window.location.href : '';
              var queryInfo = window.location ? window.location.search : '';
              var queryParams = {};
              try {
                new URLSearchParams(queryInfo || '').forEach(function(value, key) { queryParams[key] = value; });
              } catch (e) {
                queryParams.__error = String(e);
              }
              return [
                'location=' + locationInfo,
                'search=' + queryInfo,
                'queryParams=' + JSON.stringify(queryParams),
                'isDemo=' + queryParams.is_demo,
                'isFromCreatingNew=' + queryParams.is_from_creating_new,
                'hasShareParam=' + (queryParams.share !== undefined || queryParams.share_token !== undefined || queryParams.shareToken !== undefined || queryParams.is_share !== undefined),
                'readyState=' + document.readyState,
                'inner=' + (window.innerWidth || 0) + 'x' + (window.innerHeight || 0),
                'visual=' + (window.visualViewport ? Math.round(window.visualViewport.width) + 'x' + Math.round(window.visualViewport.height) : 'none'),
                'devicePixelRatio=' + (window.devicePixelRatio || 0),
                'viewportMeta=' + ((viewportMeta && viewportMeta.content) || ''),
                'documentClient=' + (document.documentElement ? document.documentElement.clientWidth + 'x' + document.documentElement.clientHeight : 'none'),
                'documentScroll=' + (document.documentElement ? document.documentElement.scrollWidth + 'x' + document.documentElement.scrollHeight : 'none'),
                'documentScrollTop=' + (document.documentElement ? document.documentElement.scrollTop : 0),
                'bodyClient=' + (document.body ? document.body.clientWidth + 'x' + document.body.clientHeight : 'none'),
                'bodyScroll=' + (document.body ? document.body.scrollWidth + 'x' + document.body.scrollHeight : 'none'),
                'bodyScrollTop=' + (document.body ? document.body.scrollTop : 0),
                'bodyPaddingTop=' + safeStyle(document.body, 'padding-top'),
                'bodyOverflow=' + safeStyle(document.body, 'overflow'),
                'bodyRect=' + safeRect(document.body),
                'appRect=' + safeRect(app),
                'appHeight=' + safeStyle(app, 'height'),
                'appOverflow=' + safeStyle(app, 'overflow'),
                'chatBoxRect=' + safeRect(chatBox),
                'chatBoxHeight=' + safeStyle(chatBox, 'height'),
                'chatBoxOverflowY=' + safeStyle(chatBox, 'overflow-y'),
                'chatBoxScroll=' + (chatBox ? chatBox.scrollWidth + 'x' + chatBox.scrollHeight : 'none'),
                'chatBoxScrollTop=' + (chatBox ? chatBox.scrollTop : 0),
                'searchAreaCount=' + count('x-search-area,.__search-area'),
                'searchAreaRect=' + safeRect(searchArea),
                'searchAreaDisplay=' + safeStyle(searchArea, 'display'),
                'searchAreaVisibility=' + safeStyle(searchArea, 'visibility'),
                'inputCoverCount=' + count('.input-cover'),
                'inputCoverRect=' + safeRect(inputCover),
                'inputCoverDisplay=' + safeStyle(inputCover, 'display'),
                'inputCoverVisibility=' + safeStyle(inputCover, 'visibility'),
                'editableInputCount=' + count('textarea,input,[contenteditable="true"]'),
                'editableInputRect=' + safeRect(editableInput),
                'editableInputDisplay=' + safeStyle(editableInput, 'display'),
                'editableInputVisibility=' + safeStyle(editableInput, 'visibility')
              ].join(' ; ');
            })();
        """,
        ) { result ->
            logWebPage(phase = phase, result = result)
        }
    }

    /**
     * Opens the bottom sheet only if it has not been opened yet, the trimmed startup action equals
     * "open_my_works", and the normalized project id is not blank. The flag is set before show so
     * that a repeat call cannot open it again. A blank session id falls back to the project id.
     */
    private fun openMyWorksIfNeeded() {
        if (myWorksOpened || chatArgs.startupAction.trim() != "open_my_works") {
            return
        }
        val projectId = chatArgs.normalizedProjectId.trim()
        if (projectId.isBlank()) {
            return
        }
        myWorksOpened = true
        QuameVikBottomSheetFragment.show(
            fragmentManager = supportFragmentManager,
            route = QuameVikProjectListRoute(
                projectId = projectId,
                sessionId = chatArgs.normalizedSessionId.ifBlank { projectId },
                officeId = chatArgs.officeId,
            ),
            from = MenuIconType.More,
        )
    }

    /**
     * The injected script runs once per page, guarded by a window flag. It wraps the console
     * methods, fetch, XMLHttpRequest, WebSocket and sendBeacon, and posts each event with the
     * verbose debug action. Fetch responses are cloned so the page can still read them. Permission
     * responses also report a role, taken from role, then data.role, then data.permission.role.
     * The post function prefers the flutter_inappwebview handler and falls back to a global bridge
     * object. Input-visibility snapshots are taken at install, DOM ready, load, and after 500,
     * 1500, 3000 and 5000 ms, and include up to 80 keys from each matching Pinia store.
     */
    private val verboseWebDebugScript = """
            (function() {
              if (window.__altavikChatV1VerboseDebugInstalled) return 'already_installed';
              window.__altavikChatV1VerboseDebugInstalled = true;
              function stringifyValue(value) {
                try {
                  if (value === undefined) return 'undefined';
                  if (value === null) return 'null';
                  if (typeof value === 'string') return value;
                  if (value instanceof Error) return value.stack || value.message || String(value);
                  return JSON.stringify(value);
                } catch (e) {
                  try { return String(value); } catch (ignore) { return '[unstringifiable]'; }
                }
              }
              function headersToObject(headers) {
                var result = {};
                try {
                  if (!headers) return result;
                  if (headers instanceof Headers) {
                    headers.forEach(function(value, key) { result[key] = value; });
                    return result;
                  }
                  if (Array.isArray(headers)) {
                    headers.forEach(function(pair) {
                      if (pair && pair.length >= 2) result[pair[0]] = pair[1];
                    });
                    return result;
                  }
                  if (typeof headers === 'object') return headers;
                } catch (e) {
                  result.__error = stringifyValue(e);
                }
                return result;
              }
              function bodyToText(body) {
                try {
                  if (body === undefined) return Promise.resolve('undefined');
                  if (body === null) return Promise.resolve('null');
                  if (typeof body === 'string') return Promise.resolve(body);
                  if (body instanceof URLSearchParams) return Promise.resolve(body.toString());
                  if (body instanceof FormData) {
                    var entries = [];
                    body.forEach(function(value, key) { entries.push(key + '=' + stringifyValue(value)); });
                    return Promise.resolve(entries.join('&'));
                  }
                  if (body instanceof Blob) return body.text();
                  if (body instanceof ArrayBuffer) return Promise.resolve('[ArrayBuffer byteLength=' + body.byteLength + ']');
                  if (ArrayBuffer.isView(body)) return Promise.resolve('[TypedArray byteLength=' + body.byteLength + ']');
                  return Promise.resolve(stringifyValue(body));
                } catch (e) {
                  return Promise.resolve('[body_error ' + stringifyValue(e) + ']');
                }
              }
              function parseJson(text) {
                try {
                  if (typeof text !== 'string') return null;
                  return JSON.parse(text);
                } catch (e) {
                  return null;
                }
              }
              function nestedValue(source, path) {
                try {
                  var current = source;
                  for (var i = 0; i < path.length; i += 1) {
                    if (current == null) return undefined;
                    current = current[path[i]];
                  }
                  return current;
                } catch (e) {
                  return undefined;
                }
              }
              function isPermissionUrl(url) {
                return typeof url === 'string' && url.indexOf('/creation/resource/permission') >= 0;
              }
              function permissionDiagnosticFromBody(text) {
                var json = parseJson(text);
                var role = nestedValue(json, ['role']);
                if (role === undefined) role = nestedValue(json, ['data', 'role']);
                if (role === undefined) role = nestedValue(json, ['data', 'permission', 'role']);
                return {
                  code: nestedValue(json, ['code']),
                  message: nestedValue(json, ['message']),
                  role: role,
                  source: nestedValue(json, ['data', 'source']),
                  source_id: nestedValue(json, ['data', 'source_id']),
                  raw: text
                };
              }
              function elementSnapshot(element, index) {
                if (!element || !element.getBoundingClientRect) return null;
                var rect = element.getBoundingClientRect();
                var style = window.getComputedStyle ? window.getComputedStyle(element) : null;
                return {
                  index: index,
                  tag: (element.tagName || '').toLowerCase(),
                  id: element.id || '',
                  className: typeof element.className === 'string' ? element.className : stringifyValue(element.className),
                  role: element.getAttribute ? (element.getAttribute('role') || '') : '',
                  ariaLabel: element.getAttribute ? (element.getAttribute('aria-label') || '') : '',
                  contenteditable: element.getAttribute ? (element.getAttribute('contenteditable') || '') : '',
                  rect: [Math.round(rect.top), Math.round(rect.left), Math.round(rect.width), Math.round(rect.height)].join(','),
                  display: style ? style.display : '',
                  visibility: style ? style.visibility : '',
                  opacity: style ? style.opacity : '',
                  pointerEvents: style ? style.pointerEvents : '',
                  overflow: style ? style.overflow : '',
                  disabled: !!element.disabled,
                  textLength: (element.innerText || element.textContent || '').length,
                  visible: !!(rect.width > 0 && rect.height > 0 && (!style || (style.display !== 'none' && style.visibility !== 'hidden' && style.opacity !== '0')))
                };
              }
              function collectStoreSnapshot() {
                var snapshot = {};
                try {
                  var pinia = window.__pinia || (window.${'$'}pinia) || (window.__app && window.__app.config && window.__app.config.globalProperties && window.__app.config.globalProperties.${'$'}pinia);
                  var storeMap = pinia && pinia._s;
                  if (storeMap && storeMap.forEach) {
                    storeMap.forEach(function(store, id) {
                      var text = String(id || '');
                      var matchesName = text.indexOf('Cooperate') >= 0 || text.indexOf('cooperate') >= 0 || text.indexOf('CreateProject') >= 0 || text.indexOf('createProject') >= 0;
                      var hasKeys = store && (
                        Object.prototype.hasOwnProperty.call(store, 'userProjectRole') ||
                        Object.prototype.hasOwnProperty.call(store, 'isNotShareAndEditable') ||
                        Object.prototype.hasOwnProperty.call(store, 'isShare') ||
                        Object.prototype.hasOwnProperty.call(store, 'isCreatingNewProject') ||
                        Object.prototype.hasOwnProperty.call(store, 'isFromCreatingNew')
                      );
                      if (!matchesName && !hasKeys) return;
                      snapshot[text] = {
                        userProjectRole: stringifyValue(store.userProjectRole),
                        isNotShareAndEditable: stringifyValue(store.isNotShareAndEditable),
                        isShare: stringifyValue(store.isShare),
                        isCreatingNewProject: stringifyValue(store.isCreatingNewProject),
                        isFromCreatingNew: stringifyValue(store.isFromCreatingNew),
                        keys: Object.keys(store || {}).slice(0, 80)
                      };
                    });
                  } else {
                    snapshot.__pinia_missing = true;
                  }
                } catch (e) {
                  snapshot.__error = stringifyValue(e);
                }
                return snapshot;
              }
              function collectInputVisibilitySnapshot(reason) {
                var params = {};
                try {
                  if (window.location) {
                    new URLSearchParams(window.location.search || '').forEach(function(value, key) { params[key] = value; });
                  }
                } catch (e) {
                  params.__error = stringifyValue(e);
                }
                var selectors = [
                  'x-search-area',
                  '.__search-area',
                  '.input-cover',
                  '[class*="SearchArea"]',
                  '[class*="search-area"]',
                  '[class*="search_area"]',
                  '[class*="chat-input"]',
                  '[class*="chatInput"]',
                  '[class*="input-cover"]',
                  'textarea',
                  'input',
                  '[contenteditable="true"]'
                ];
                var nodes = [];
                var seen = [];
                selectors.forEach(function(selector) {
                  try {
                    Array.prototype.slice.call(document.querySelectorAll(selector)).forEach(function(element) {
                      if (seen.indexOf(element) >= 0) return;
                      seen.push(element);
                      nodes.push(elementSnapshot(element, nodes.length));
                    });
                  } catch (e) {
                    nodes.push({ selector: selector, error: stringifyValue(e) });
                  }
                });
                return {
                  type: 'input_visibility_snapshot',
                  reason: reason,
                  readyState: document.readyState,
                  location: window.location ? window.location.href : '',
                  pathname: window.location ? window.location.pathname : '',
                  search: window.location ? window.location.search : '',
                  params: params,
                  is_demo: params.is_demo,
                  is_from_creating_new: params.is_from_creating_new,
                  hasShareParam: params.share !== undefined || params.share_token !== undefined || params.shareToken !== undefined || params.is_share !== undefined,
                  routeProjectId: (window.location && window.location.pathname ? window.location.pathname.split('/').filter(Boolean).pop() : ''),
                  storeSnapshot: collectStoreSnapshot(),
                  nodes: nodes
                };
              }
              function postInputVisibilitySnapshot(reason) {
                post(collectInputVisibilitySnapshot(reason));
              }
              function postPermissionDiagnostic(channel, requestId, url, method, requestBody, status, responseText) {
                if (!isPermissionUrl(url)) return;
                var diagnostic = permissionDiagnosticFromBody(responseText);
                post({
                  type: 'permission_diagnostic',
                  channel: channel,
                  requestId: requestId,
                  url: url,
                  method: method,
                  requestBody: requestBody,
                  status: status,
                  diagnostic: diagnostic,
                  inputVisibility: collectInputVisibilitySnapshot('permission_response')
                });
              }
              function post(payload) {
                try {
                  payload.action = 'altavikVerboseWebDebug';
                  payload.href = window.location ? window.location.href : '';
                  payload.timestamp = Date.now();
                  if (window.flutter_inappwebview && window.flutter_inappwebview.callHandler) {
                    window.flutter_inappwebview.callHandler('nativeCallback', payload);
                  } else if (window.AltavikJsBridge) {
                    window.AltavikJsBridge.nativeCallback(JSON.stringify(payload));
                  }
                } catch (e) {
                  try {
                    if (console.__altavikOriginalError) {
                      console.__altavikOriginalError('altavik verbose debug post failed', e);
                    }
                  } catch (ignore) {
                  }
                }
              }
              ['log', 'info', 'warn', 'error', 'debug'].forEach(function(level) {
                var original = console[level];
                if (level === 'error') console.__altavikOriginalError = original;
                console[level] = function() {
                  var args = Array.prototype.slice.call(arguments).map(stringifyValue);
                  post({ type: 'console', level: level, args: args });
                  return original && original.apply(console, arguments);
                };
              });
              if (window.fetch) {
                var originalFetch = window.fetch;
                window.fetch = function(input, init) {
                  var requestId = 'fetch_' + Date.now() + '_' + Math.random().toString(36).slice(2);
                  var url = '';
                  var method = 'GET';
                  var headers = {};
                  var body = undefined;
                  var requestBodyText = 'undefined';
                  try {
                    url = input && input.url ? input.url : String(input);
                    method = (init && init.method) || (input && input.method) || 'GET';
                    headers = headersToObject((init && init.headers) || (input && input.headers));
                    body = init && Object.prototype.hasOwnProperty.call(init, 'body') ? init.body : undefined;
                  } catch (e) {
                    post({ type: 'fetch_prepare_error', requestId: requestId, error: stringifyValue(e) });
                  }
                  bodyToText(body).then(function(bodyText) {
                    requestBodyText = bodyText;
                    post({ type: 'fetch_request', requestId: requestId, url: url, method: method, headers: headers, body: bodyText });
                  });
                  return originalFetch.apply(this, arguments).then(function(response) {
                    try {
                      var cloned = response.clone();
                      cloned.text().then(function(text) {
                        post({
                          type: 'fetch_response',
                          requestId: requestId,
                          url: response.url,
                          status: response.status,
                          statusText: response.statusText,
                          ok: response.ok,
                          headers: headersToObject(response.headers),
                          body: text
                        });
                        postPermissionDiagnostic('fetch', requestId, response.url || url, method, requestBodyText, response.status, text);
                      }).catch(function(error) {
                        post({ type: 'fetch_response_body_error', requestId: requestId, url: response.url, error: stringifyValue(error) });
                      });
                    } catch (e) {
                      post({ type: 'fetch_response_error', requestId: requestId, error: stringifyValue(e) });
                    }
                    return response;
                  }).catch(function(error) {
                    post({ type: 'fetch_error', requestId: requestId, url: url, error: stringifyValue(error) });
                    throw error;
                  });
                };
              }
              if (window.XMLHttpRequest) {
                var OriginalXHR = window.XMLHttpRequest;
                window.XMLHttpRequest = function() {
                  var xhr = new OriginalXHR();
                  var requestId = 'xhr_' + Date.now() + '_' + Math.random().toString(36).slice(2);
                  var method = '';
                  var url = '';
                  var requestHeaders = {};
                  var requestBodyText = 'undefined';
                  var originalOpen = xhr.open;
                  var originalSetRequestHeader = xhr.setRequestHeader;
                  var originalSend = xhr.send;
                  xhr.open = function(m, u) {
                    method = m;
                    url = u;
                    post({ type: 'xhr_open', requestId: requestId, method: method, url: url });
                    return originalOpen.apply(xhr, arguments);
                  };
                  xhr.setRequestHeader = function(name, value) {
                    requestHeaders[name] = value;
                    return originalSetRequestHeader.apply(xhr, arguments);
                  };
                  xhr.send = function(body) {
                    bodyToText(body).then(function(bodyText) {
                      requestBodyText = bodyText;
                      post({ type: 'xhr_request', requestId: requestId, method: method, url: url, headers: requestHeaders, body: bodyText });
                    });
                    return originalSend.apply(xhr, arguments);
                  };
                  xhr.addEventListener('loadend', function() {
                    var responseHeaders = '';
                    try {
                      responseHeaders = xhr.getAllResponseHeaders();
                    } catch (e) {
                      responseHeaders = '[headers_error ' + stringifyValue(e) + ']';
                    }
                    post({
                      type: 'xhr_response',
                      requestId: requestId,
                      method: method,
                      url: url,
                      status: xhr.status,
                      statusText: xhr.statusText,
                      responseURL: xhr.responseURL,
                      headers: responseHeaders,
                      body: stringifyValue(xhr.responseText)
                    });
                    postPermissionDiagnostic('xhr', requestId, xhr.responseURL || url, method, requestBodyText, xhr.status, stringifyValue(xhr.responseText));
                  });
                  xhr.addEventListener('error', function() {
                    post({ type: 'xhr_error', requestId: requestId, method: method, url: url, status: xhr.status });
                  });
                  return xhr;
                };
              }
              if (window.WebSocket) {
                var OriginalWebSocket = window.WebSocket;
                function copyWebSocketStaticProperties(target, source) {
                  try {
                    Object.getOwnPropertyNames(source).forEach(function(name) {
                      if (name === 'prototype' || name === 'name' || name === 'length') return;
                      try {
                        Object.defineProperty(target, name, Object.getOwnPropertyDescriptor(source, name));
                      } catch (ignore) {
                      }
                    });
                  } catch (e) {
                    target.CONNECTING = source.CONNECTING;
                    target.OPEN = source.OPEN;
                    target.CLOSING = source.CLOSING;
                    target.CLOSED = source.CLOSED;
                  }
                  target.CONNECTING = source.CONNECTING;
                  target.OPEN = source.OPEN;
                  target.CLOSING = source.CLOSING;
                  target.CLOSED = source.CLOSED;
                }
                function WrappedWebSocket(url, protocols) {
                  var socketId = 'ws_' + Date.now() + '_' + Math.random().toString(36).slice(2);
                  post({ type: 'websocket_open_request', socketId: socketId, url: stringifyValue(url), protocols: stringifyValue(protocols) });
                  var socket = protocols === undefined ? new OriginalWebSocket(url) : new OriginalWebSocket(url, protocols);
                  var originalSend = socket.send;
                  socket.send = function(data) {
                    post({ type: 'websocket_send', socketId: socketId, url: stringifyValue(url), data: stringifyValue(data) });
                    return originalSend.apply(socket, arguments);
                  };
                  socket.addEventListener('open', function() {
                    post({ type: 'websocket_open', socketId: socketId, url: stringifyValue(url) });
                  });
                  socket.addEventListener('message', function(event) {
                    post({ type: 'websocket_message', socketId: socketId, url: stringifyValue(url), data: stringifyValue(event.data) });
                  });
                  socket.addEventListener('error', function(event) {
                    post({ type: 'websocket_error', socketId: socketId, url: stringifyValue(url), event: stringifyValue(event) });
                  });
                  socket.addEventListener('close', function(event) {
                    post({ type: 'websocket_close', socketId: socketId, url: stringifyValue(url), code: event.code, reason: event.reason, wasClean: event.wasClean });
                  });
                  return socket;
                }
                WrappedWebSocket.prototype = OriginalWebSocket.prototype;
                copyWebSocketStaticProperties(WrappedWebSocket, OriginalWebSocket);
                window.WebSocket = WrappedWebSocket;
                post({ type: 'websocket_wrapper_installed', openConst: window.WebSocket.OPEN, closedConst: window.WebSocket.CLOSED, originalOpenConst: OriginalWebSocket.OPEN });
              }
              if (navigator.sendBeacon) {
                var originalSendBeacon = navigator.sendBeacon.bind(navigator);
                navigator.sendBeacon = function(url, data) {
                  var requestId = 'beacon_' + Date.now() + '_' + Math.random().toString(36).slice(2);
                  bodyToText(data).then(function(bodyText) {
                    post({ type: 'send_beacon_request', requestId: requestId, url: stringifyValue(url), body: bodyText });
                  });
                  var result = originalSendBeacon(url, data);
                  post({ type: 'send_beacon_result', requestId: requestId, url: stringifyValue(url), result: result });
                  return result;
                };
              }
              postInputVisibilitySnapshot('debug_hook_installed');
              if (document.readyState === 'loading') {
                document.addEventListener('DOMContentLoaded', function() { postInputVisibilitySnapshot('dom_content_loaded'); }, { once: true });
              } else {
                postInputVisibilitySnapshot('dom_already_ready');
              }
              window.addEventListener('load', function() { postInputVisibilitySnapshot('window_load'); }, { once: true });
              [500, 1500, 3000, 5000].forEach(function(delay) {
                window.setTimeout(function() { postInputVisibilitySnapshot('delay_' + delay); }, delay);
              });
              post({ type: 'debug_hook_installed' });
              return 'installed';
            })();
        """
}
