/*
 * Drives a PPT/Doc preview from the fragment's own preview view model. Child input from the
 * parent's shared family view model is forwarded only when it belongs to the Ppt family, and every
 * state the view model emits passes through applyState. That state either renders slide pages into
 * webContainer, with a full HTML load the first time and update scripts after that, or hands an
 * office HTML preview to webViewContainer. JS actions from the page set render flags that control
 * the pages skeleton and readiness. Readiness, tab and guide changes go back to the parent through
 * fragment results, and several reset methods clear the shared render bookkeeping (keys, token
 * sets, jobs) together.
 */
package com.altavik.shared.artifact.family.ppt

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.artifact6.ArtifactCodeBlock
import artifact.skeleton.ArtifactSkeletonMode
import com.altavik.core.web.RendererState
import app.artifact5.ArtifactWebViewLoadOptions
import app.artifact5.ArtifactUserInfoInjection
import com.cybetor.core.models.artifact.ArtifactPreviewSpec
import com.cybetor.core.models.artifact.ArtifactTab
import com.altavik.core.web.WebPresetConfigurer
import com.altavik.core.web.SkyWebContainer
import com.altavik.core.web.WebContent
import com.altavik.shared.artifact.family.ArtifactFamilySourceIdentity
import com.altavik.shared.artifact.family.ArtifactFamilyViewModel
import com.altavik.shared.artifact.family.widget.ArtifactWebViewContainer
import com.altavik.shared.artifact.internal.ppt.PptPagesHtmlBuilder
import app.artifact.binding.ArtifactWebDetailBinding
import app.artifact.binding.ThreeTextBinding
import app.env.EnvironmentResolver
import artifact.family.ArtifactFamily
import artifact.family.ArtifactFamilyChildFeedback
import artifact.family.ArtifactFamilyRenderToken
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.landemex.LogRegistry
import org.json.JSONObject
import app.artifact.ppt.ArtifactLoadMode
import app.artifact.ppt.ArtifactPptSource
import app.artifact.ppt.ArtifactPreviewViewModel
import app.artifact.ppt.ContentState
import app.artifact.ppt.PptFamilyFragmentBase
import app.artifact.ppt.PptRenderRules
import app.artifact.ppt.ArtifactPptUiState as PptUiState
import app.artifact.ppt.PptUtils.actionName
import app.artifact.ppt.PptUtils.saveToBundle as appendToken
import app.artifact.ppt.isPrefixRelated
import app.artifact.ppt.PptUtils.mergeIdentity as mergeIdentities
import app.artifact.ppt.pickLongerList
import app.artifact.ppt.PptUtils.truncateText as previewPrefix
import app.artifact.ppt.PptUtils.identityMatches as sameIdentity
import app.artifact.ppt.PptUtils.cleanTexts as toPageKeys
import app.artifact.ppt.PptUtils.truncateText
import artifact.family.ArtifactFamilyChildInput
import artifact.preview.ArtifactContentState
import artifact.preview.ArtifactFeedbackStore
import artifact.preview.PreviewAction
import artifact.preview.SkeOfficeHtmlFetcher
import artifact.preview.ArtifactFamilyWebGuideState
import artifact.preview.isDetailView as isDetailPending
import artifact.preview.restoreState
import app.text.ArtifactPreviewKeys
import app.storage2.JsonEventStore
import designsystem.R as DesignR
import strings.R as StringsR

/**
 * PPT/Doc family child fragment：根据 UI State 驱动预览，
 * PPT 页面用 [PptPagesHtmlBuilder] 渲染到 [SkyWebContainer]，Office HTML 用 [ArtifactWebViewContainer]。
 */
class ArtifactPptFamilyFragment : PptFamilyFragmentBase() {

    /**
     * Set in createView and cleared in onDestroyView; async callbacks read it with `binding ?:
     * return` so they do nothing once the view is gone.
     */
    private var binding: ArtifactWebDetailBinding? = null

    /**
     * Signature of the last code block list that was built; cleared with the view so a new view
     * rebuilds its blocks.
     */
    private var lastCodeKey: String? = null
    /**
     * Last pagesTokenKey value; renderPptPages compares it to choose an in-place update over a
     * full reset.
     */
    private var pagesKey: String? = null
    /**
     * Last previewTokenKey value; it also serves as the render token that readyTokens and
     * failedTokens are keyed by.
     */
    private var previewKey: String? = null
    /**
     * previewKey of the office preview now being loaded; a load whose key no longer matches drops
     * its result.
     */
    private var officeHtmlUrl: String? = null
    /**
     * Full officeHtmlTokenKey of the current office load; an equal key makes renderOfficeHtml a
     * no-op.
     */
    private var officeHtmlKey: String? = null
    /**
     * Identity and page keys of the shown document; together they decide whether new pages are the
     * same document growing.
     */
    private var sourceIdentity: ArtifactFamilySourceIdentity? = null
    private var pageKeys: List<String> = emptyList()
    /**
     * The fragment's own readiness flag, sent in every feedback bundle, independent of the state's
     * contentState.
     */
    private var contentReady: Boolean = false

    /**
     * Last spec handed to applyPages; null means the next applyPages does a full HTML load.
     */
    private var pages: ArtifactPreviewSpec.PptPages? = null
    /**
     * specKey of pages; equal keys mean only the stored spec is swapped, with no web update.
     */
    private var contentKey: String? = null
    /**
     * Set only by a "cardFirstRendered" JS action whose renderKey matches the current content.
     */
    private var firstCardRendered: Boolean = false
    /**
     * Set by verifyRenderedPages once the first card is confirmed; applySkeleton then hides the
     * pages skeleton.
     */
    private var firstVisualReady: Boolean = false
    /**
     * Set by the "placeholderSlotsRendered" JS action; it hides the skeleton while pages have no
     * renderable content.
     */
    private var placeholderSlotsRendered: Boolean = false
    /**
     * Insertion-ordered sets that make ready and failure reports happen once each; ready entries
     * are preview keys, failure entries are "token|contentKey".
     */
    private val readyTokens = linkedSetOf<String>()
    private val failedTokens = linkedSetOf<String>()
    /**
     * Pending 2 s force refresh, first-card verification and office HTML load; each is cancelled
     * before it is replaced.
     */
    private var forceRefreshJob: Job? = null
    private var renderWatchJob: Job? = null
    private var officeLoadJob: Job? = null
    /**
     * Bumped on every show, hide or cancel of skeletonViewExtra; a fade end action only acts when
     * its captured value is still current.
     */
    private var animationGeneration = 0
    /**
     * True once the JS handler is attached and false after the view is destroyed; incremental page
     * updates need it.
     */
    private var jsBridgeReady = false
    /**
     * Guide state and the token it came with, both from the parent's web guide result; the guide
     * shows only for a matching token.
     */
    private var webGuide = ArtifactFamilyWebGuideState()
    private var webGuideToken: ArtifactFamilyRenderToken? = null

    /**
     * The preview view model is scoped to this fragment, while the family view model is scoped to
     * the parent and shared with it.
     */
    val previewViewModel: ArtifactPreviewViewModel by viewModels()
    private val familyViewModel: ArtifactFamilyViewModel by viewModels(ownerProducer = { requireParentFragment() })

    @Inject
    lateinit var skeOfficeHtmlContentLoader: SkeOfficeHtmlFetcher

    @Inject
    lateinit var environmentResolver: EnvironmentResolver

    /**
     * Keeps the binding for later use and returns its root as the fragment view.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = ArtifactWebDetailBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    /**
     * setupJsBridge runs before state collection is set up, so jsBridgeReady is already true when
     * the first state reaches renderPptPages.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
        registerFragmentResultListeners()
        setupJsBridge()
        observeWebViewLifecycle()
        observeViewLifecycle()
    }

    /**
     * Jobs are cancelled and the JS handler is detached before the binding is dropped, so late
     * callbacks and page actions cannot reach the dead view.
     */
    override fun onDestroyView() {
        forceRefreshJob?.cancel()
        forceRefreshJob = null
        renderWatchJob?.cancel()
        renderWatchJob = null
        jsBridgeReady = false
        resetOfficeHtmlState()
        cancelSkeletonAnimation()
        binding?.webContainer?.jsActionHandler = null
        binding = null
        lastCodeKey = null
        super.onDestroyView()
    }

    /**
     * Both collectors run only while the view is STARTED and restart on return; child input from
     * any other family is ignored.
     */
    private fun observeViewLifecycle() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Child input is collected in its own coroutine because the state collect below
                // suspends for good.
                launch {
                    familyViewModel.childRender.collect { input: ArtifactFamilyChildInput? ->
                        if (input?.family == ArtifactFamily.Ppt) previewViewModel.onChildStateChanged(input)
                    }
                }
                previewViewModel.state.collect { state ->
                    applyState(state)
                }
            }
        }
    }

    private fun observeWebViewLifecycle() {
        val webViewContainer = requireBinding().webViewContainer
        webViewContainer.attachLifecycle(viewLifecycleOwner)
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each renderer state syncs the office preview's readiness into the state.
                webViewContainer.state.collect { phase ->
                    if (phase == RendererState.Ready) officeHtmlUrl?.let { previewViewModel.hidePreview(it) }
                    // Error, offline and renderer-gone phases hide the pages skeleton at once so
                    // it does not stay on screen over a broken renderer.
                    when (phase) {
                        is RendererState.Error,
                        is RendererState.Offline,
                        RendererState.RendererGone -> cancelSkeletonAnimation()

                        else -> Unit
                    }
                }
            }
        }
    }

    /**
     * Listeners are bound to viewLifecycleOwner, so they are removed along with the view.
     */
    private fun registerFragmentResultListeners() {
        parentFragmentManager.setFragmentResultListener("artifact_ppt_tab", viewLifecycleOwner) { _, bundle ->
            val token = ArtifactFeedbackStore.readToken(bundle)
            // A tab result is applied only when its token equals the current state token; a
            // missing or older token is dropped.
            if (token == null || token != previewViewModel.state.value.token) return@setFragmentResultListener
            val tab = bundle.getString("selected_tab").toArtifactTab()
            previewViewModel.selectTab(tab)
        }
        // Action state results are restored without a token check.
        parentFragmentManager.setFragmentResultListener("artifact_ppt_action_state", viewLifecycleOwner) { _, bundle ->
            previewViewModel.setContentState(bundle.restoreState())
        }
        parentFragmentManager.setFragmentResultListener("artifact_ppt_web_guide_state", viewLifecycleOwner) { _, bundle ->
            onWebGuideStateResult(bundle)
        }
    }

    // 无法解析的 tab 名回退到 Preview。
    private fun String?.toArtifactTab(): ArtifactTab {
        // A null name becomes "", valueOf throws for it, and runCatching turns that into Preview.
        return runCatching { ArtifactTab.valueOf(this ?: "") }.getOrDefault(ArtifactTab.Preview)
    }

    /**
     * Rendering can make the view model emit a newer state; in that case the rest is skipped, and
     * the collector handles the newer state instead.
     */
    fun applyState(state: PptUiState) {
        applyTabVisibility(state)
        if (previewViewModel.state.value != state) return
        requireBinding().bottomActionView.updateState(state.bottomActionState)
        requireBinding().generatingLoadingView.showState(state.generatingLoading)
        updateWebGuide(state)
        emitStateToFeed(state)
    }

    /**
     * The guide shows only with a matching token, on the Preview tab, and outside Unsupported or
     * Error states.
     */
    fun updateWebGuide(state: PptUiState) {
        val guideBinding = requireBinding().includedFooter
        val visible = webGuide.visible &&
            webGuideToken == state.token &&
            state.selectedTab == ArtifactTab.Preview &&
            state.contentState != ContentState.Unsupported &&
            state.contentState != ContentState.Error
        guideBinding.root.visibility = if (visible) View.VISIBLE else View.GONE
        // When hidden, the subtitle and title keep their old values and are rebound the next time
        // the guide shows.
        if (!visible) return
        guideBinding.subtitleText.visibility =
            if (webGuide.copyAvailable) View.VISIBLE else View.GONE
        bindDomainText(guideBinding.titleText, webGuide.domain)
    }

    /**
     * The Code tab also needs showTabs; if Code is selected without it, both frames are hidden and
     * nothing renders.
     */
    fun applyTabVisibility(state: PptUiState) {
        val showPreview = state.selectedTab == ArtifactTab.Preview
        val showCode = state.selectedTab == ArtifactTab.Code && state.showTabs
        requireBinding().frameOne.visibility = if (showPreview) View.VISIBLE else View.GONE
        requireBinding().frameTwo.visibility = if (showCode) View.VISIBLE else View.GONE
        if (showPreview) renderContent(state)
        if (showCode) renderCodeBlocks(state)
    }

    /**
     * Loading states with placeholder pages draw placeholder slots in the pages web view, and with
     * zero placeholders show the generic skeleton. Ready content prefers a page source over an
     * office HTML preview.
     */
    fun renderContent(state: PptUiState) {
        val binding = requireBinding()
        if (state.contentState == ContentState.Loading || state.contentState == ContentState.PreviewSkeleton) {
            // Placeholder slots are rendered but not ready, so readiness is cleared before they
            // are drawn.
            if (state.placeholderPageCount > 0) {
                contentReady = false
                previewViewModel.setReady(false)
                showPreviewPage()
                renderPptPages(state)
            } else {
                resetAll()
                binding.skeletonView.updateMode(ArtifactSkeletonMode.Preview)
                showLoadingState()
            }
            return
        }
        // Unsupported and Error clear all render bookkeeping before the footer shows, so a later
        // load starts from a full reset.
        if (state.contentState == ContentState.Unsupported || state.contentState == ContentState.Error) {
            resetAll()
            showUnsupportedState()
            return
        }
        when {
            state.source != null -> {
                showPreviewPage(hidePreviewSkeleton = true)
                renderPptPages(state)
            }

            state.officeHtmlPreview != null -> {
                // The office preview keeps its skeleton until the state says the preview has
                // rendered.
                showPreviewPage(hidePreviewSkeleton = state.previewRenderReady)
                renderOfficeHtml(state)
            }

            else -> {
                resetAll()
                showUnsupportedState()
            }
        }
    }

    /**
     * Keeps the same page document when it can and pushes new pages in place; otherwise it resets
     * and reloads the whole page HTML.
     */
    fun renderPptPages(state: PptUiState) {
        // Read before resetOfficeHtmlState clears these fields; when switching from office HTML to
        // pages, the old page bookkeeping is dropped too.
        val shouldResetRenderedState = officeHtmlUrl != null || officeHtmlKey != null
        val webContainer = requireBinding().webContainer
        webContainer.visibility = View.VISIBLE
        requireBinding().webViewContainer.visibility = View.GONE
        resetOfficeHtmlState()
        if (shouldResetRenderedState) {
            resetRenderState()
        }
        val ppt = buildSpec(state.source, state)
        val nextPagesKey = pagesTokenKey(state)
        val nextPreviewKey = previewTokenKey(state)
        // previewKey includes renderGeneration but pagesKey does not. For example, if
        // renderGeneration goes from 7 to 8 with the same host and source, readiness is reset and
        // can be reported again, yet the pages may still update in place.
        val sameToken = previewKey == nextPreviewKey
        val nextIdentity = buildSourceIdentity(state)
        val nextPageKeys = pageKeysOf(state)
        val sameIdentity = sameIdentity(sourceIdentity, nextIdentity)
        // The same document means matching source identity and page key lists that isPrefixRelated
        // accepts, as when streamed pages grow.
        val sameDocument = sameIdentity && pageKeys.isPrefixRelated(nextPageKeys)
        val sameContent = pagesKey == nextPagesKey
        val canUpdateHtml = jsBridgeReady && sameDocument
        if (!sameToken) {
            contentReady = false
            previewViewModel.setReady(false)
            // Removing the new token from readyTokens lets reportContentReady fire again for it.
            readyTokens.remove(nextPreviewKey)
        }
        previewKey = nextPreviewKey
        // In-place path: identities are merged, the longer page key list is kept, and applyPages
        // diffs against the stored spec.
        if (sameContent && canUpdateHtml) {
            sourceIdentity = mergeIdentities(sourceIdentity, nextIdentity)
            pageKeys = pageKeys.pickLongerList(nextPageKeys)
            applyPages(ppt)
        } else {
            contentReady = false
            pagesKey = nextPagesKey
            sourceIdentity = nextIdentity
            pageKeys = nextPageKeys
            previewViewModel.setReady(false)
            applyPagesReset(ppt)
        }
    }

    /**
     * Clears pages and every render flag so the next applyPages sees no previous spec and calls
     * loadInitialPages; cancelWatchJob also clears firstVisualReady.
     */
    fun applyPagesReset(ppt: ArtifactPreviewSpec.PptPages) {
        pages = null
        contentKey = null
        firstCardRendered = false
        cancelWatchJob()
        placeholderSlotsRendered = false
        readyTokens.clear()
        failedTokens.clear()
        forceRefreshJob?.cancel()
        applyPages(ppt)
    }

    /**
     * Compares the new spec with the stored one, resets first-card flags on a real change, updates
     * the skeleton, then either swaps the stored spec, loads full HTML or sends an update script.
     */
    fun applyPages(ppt: ArtifactPreviewSpec.PptPages) {
        val binding = binding ?: return
        val nextContentKey = ArtifactPreviewKeys.specKey(ppt)
        val previousPages = pages
        val sameContent = contentKey == nextContentKey
        val shouldResetRenderedState = previousPages != null && isContentChanged(
            previous = previousPages,
            next = ppt,
            sameContent = sameContent,
        )
        // On a real change the current token leaves readyTokens, so readiness is reported again
        // once the new first card renders.
        if (shouldResetRenderedState) {
            firstCardRendered = false
            cancelWatchJob()
            placeholderSlotsRendered = false
            previewKey?.let { readyTokens.remove(it) }
            forceRefreshJob?.cancel()
        } else if (ppt.placeholderPageCount <= 0) {
            placeholderSlotsRendered = false
        }
        // The skeleton is updated before any load so that it matches the flags just reset.
        applySkeleton(ppt)
        binding.linearExtra.visibility = if (ppt.interactionDisabled) View.VISIBLE else View.GONE
        // These two values are only logged.
        val streamingChanged = previousPages != null && previousPages.streaming != ppt.streaming
        val replaceRenderedRefresh = previousPages != null && previousPages.streaming && !ppt.streaming
        if (LogRegistry.isEnabled || LogRegistry.verbose) LogRegistry.loggers.forEach { logger ->
            logger.d(
                tag = "artifact.detail.diag",
                message = "pptFamilyApply pageUrls=${ppt.pageUrls.size} pageHtmls=${ppt.pageHtmls.size} placeholderPageCount=${ppt.placeholderPageCount} streaming=${ppt.streaming} firstPptCardRendered=$firstCardRendered pptPlaceholderSlotsRendered=$placeholderSlotsRendered sameContent=$sameContent streamingChanged=$streamingChanged replaceRenderedRefresh=$replaceRenderedRefresh shouldResetRenderedState=$shouldResetRenderedState firstHtmlPrefix=${previewPrefix(ppt.pageHtmls.firstOrNull(), 80)}",
                throwable = null,
            )
        }
        // Same content key: the stored spec is replaced but the web page is left alone. A card
        // already rendered is reported ready at once for a possibly new token; otherwise a force
        // refresh covers a first-card signal that never comes.
        if (sameContent) {
            pages = ppt
            if (firstCardRendered && hasRenderableContent(ppt)) {
                reportContentReady("render_token_updated")
                scheduleWatchFirstCard()
            } else if (!firstCardRendered && hasRenderableContent(ppt)) {
                scheduleForceRefresh("same_content_waiting_first_card")
            }
            return
        }

        pages = ppt
        contentKey = nextContentKey
        // Without a previous spec the whole page is loaded; otherwise an update script is built
        // from the difference between the old and new spec.
        if (previousPages == null) {
            loadInitialPages(ppt)
        } else {
            updatePptPages(ppt, previousPages)
        }

        // An update can leave the first card rendered but the visual unconfirmed, so verification
        // is scheduled again.
        if (firstCardRendered && !firstVisualReady && hasRenderableContent(ppt)) {
            scheduleWatchFirstCard()
        }
    }

    /**
     * Returns true only for real changes. Examples: streaming true to false, content appearing or
     * vanishing, or first identities such as "url:p1" and "url:p2" that differ. If either identity
     * is null, the result is false.
     */
    fun isContentChanged(
        previous: ArtifactPreviewSpec.PptPages,
        next: ArtifactPreviewSpec.PptPages,
        sameContent: Boolean,
    ): Boolean {
        if (sameContent) return false
        if (previous.streaming && !next.streaming) return true
        if (!hasRenderableContent(previous) && hasRenderableContent(next)) return true
        if (hasRenderableContent(previous) && !hasRenderableContent(next)) return true

        val previousIdentity = pageIdentity(previous)
        val nextIdentity = pageIdentity(next)
        return previousIdentity != null && nextIdentity != null && previousIdentity != nextIdentity
    }

    /**
     * Any URL entry counts even if blank, but HTML must be non-blank: pageUrls [""] gives true,
     * while only pageHtmls [" "] gives false.
     */
    fun hasRenderableContent(spec: ArtifactPreviewSpec.PptPages): Boolean {
        return spec.pageUrls.isNotEmpty() || spec.pageHtmls.any { it.isNotBlank() }
    }

    /**
     * The first non-blank HTML wins over URLs; the prefix keeps an HTML and a URL with equal text
     * from matching.
     */
    fun pageIdentity(spec: ArtifactPreviewSpec.PptPages): String? {
        spec.pageHtmls.firstOrNull { it.isNotBlank() }?.let { return "html:$it" }
        spec.pageUrls.firstOrNull { it.isNotBlank() }?.let { return "url:$it" }
        return null
    }

    /**
     * Builds the full page document with the current theme colours and loads it with the builder's
     * base URL.
     */
    fun loadInitialPages(spec: ArtifactPreviewSpec.PptPages) {
        val binding = binding ?: return
        val content = PptPagesHtmlBuilder.buildHtmlContent(spec, pptPalette())
        if (LogRegistry.isEnabled || LogRegistry.verbose) LogRegistry.loggers.forEach { logger ->
            logger.d(
                tag = "artifact.detail.diag",
                message = "pptFamilyLoadInitial pageUrls=${spec.pageUrls.size} pageHtmls=${spec.pageHtmls.size} placeholderPageCount=${spec.placeholderPageCount} baseUrl=${content.baseUrl.orEmpty()} htmlLen=${content.html.length}",
                throwable = null,
            )
        }
        binding.webContainer.loadContent(WebContent.Html(content.html, content.baseUrl))
    }

    /**
     * Sends the builder's script for the change from previousSpec to spec to the loaded page; the
     * script result is only logged.
     */
    fun updatePptPages(spec: ArtifactPreviewSpec.PptPages, previousSpec: ArtifactPreviewSpec.PptPages) {
        val binding = binding ?: return
        if (LogRegistry.isEnabled || LogRegistry.verbose) LogRegistry.loggers.forEach { logger ->
            logger.d(
                tag = "artifact.detail.diag",
                message = "pptFamilyUpdateLoaded pageUrls=${spec.pageUrls.size} pageHtmls=${spec.pageHtmls.size} placeholderPageCount=${spec.placeholderPageCount} previousPageUrls=${previousSpec.pageUrls.size} previousPageHtmls=${previousSpec.pageHtmls.size}",
                throwable = null,
            )
        }
        val script = PptPagesHtmlBuilder.buildUpdateScript(spec, previousSpec)
        binding.webContainer.evaluateScript(script) { result ->
            logEvalResult(spec, result)
        }
    }

    private fun logEvalResult(spec: ArtifactPreviewSpec.PptPages, result: String?) {
        if (LogRegistry.isEnabled || LogRegistry.verbose) LogRegistry.loggers.forEach { logger ->
            logger.d(
                tag = "artifact.detail.diag",
                message = "pptFamilyUpdateEval pageUrls=${spec.pageUrls.size} pageHtmls=${spec.pageHtmls.size} placeholderPageCount=${spec.placeholderPageCount} streaming=${spec.streaming} firstPptCardRendered=$firstCardRendered result=${truncateText(result, 240)}",
                throwable = null,
            )
        }
    }

    /**
     * Skips work when the office token key is unchanged. Otherwise it clears readiness and page
     * bookkeeping, shows the preview skeleton, swaps the containers and starts the load.
     */
    fun renderOfficeHtml(state: PptUiState) {
        val preview = state.officeHtmlPreview ?: return
        val nextKey = officeHtmlTokenKey(state)
        if (officeHtmlKey == nextKey) return
        contentReady = false
        previewViewModel.setReady(false)
        resetRenderState()
        cancelSkeletonAnimation()
        showPreviewSkeleton()

        requireBinding().webContainer.visibility = View.GONE
        requireBinding().webViewContainer.visibility = View.VISIBLE
        val extra = requireBinding().linearExtra
        extra.visibility = if (preview.interactionDisabled) View.VISIBLE else View.GONE

        // Both fields are set before the load starts so the coroutine can check whether its own
        // preview is still current.
        officeHtmlUrl = preview.previewKey
        officeHtmlKey = nextKey
        loadOfficeHtml(state, nextKey)
    }

    /**
     * Loads office HTML off the state and hands it to webViewContainer, dropping results that
     * arrive after another preview or token took over.
     */
    fun loadOfficeHtml(state: PptUiState, tokenKey: String) {
        val preview = state.officeHtmlPreview ?: return
        val previewKey = preview.previewKey
        // The environment is read when the load starts, not when the content arrives.
        val environment = environmentResolver.env
        // Only the newest load may deliver content.
        officeLoadJob?.cancel()
        officeLoadJob = viewLifecycleOwner.lifecycleScope.launch {
            val content = skeOfficeHtmlContentLoader.loadPreview(preview.source, previewKey)
            // With no content, the preview is marked unsupported, but only if it is still the one
            // being shown.
            if (content == null) {
                if (officeHtmlUrl == previewKey) previewViewModel.markPreviewUnsupported(previewKey)
                return@launch
            }
            val currentBinding = binding ?: return@launch
            // Another preview key or token started while this one loaded, so this content is
            // thrown away.
            if (officeHtmlUrl != previewKey || officeHtmlKey != tokenKey) return@launch
            currentBinding.webViewContainer.loadContent(
                WebContent.Html(content.html, content.baseUrl),
                environment,
                ArtifactWebViewLoadOptions(ArtifactUserInfoInjection.WithUserInfo, true, ArtifactSkeletonMode.Preview),
                true,
            )
            // The preview skeleton is hidden once the content is handed over; the renderer's Ready
            // phase later calls hidePreview.
            hidePreviewSkeleton()
        }
    }

    /**
     * pageCount is the largest of the three counts: 3 URLs, 0 HTMLs and 5 placeholders give 5.
     * With renderable content the skeleton stays until firstVisualReady; without it, until
     * placeholder slots render; and at 0 it is hidden.
     */
    fun applySkeleton(ppt: ArtifactPreviewSpec.PptPages) {
        val binding = binding ?: return
        val pageCount = maxOf(ppt.pageUrls.size, ppt.pageHtmls.size, ppt.placeholderPageCount)
        val visibleOldSkeleton =
            pageCount > 0 && (if (hasRenderableContent(ppt)) !firstVisualReady else !placeholderSlotsRendered)
        binding.skeletonViewExtra.updateMode(ArtifactSkeletonMode.PptFamilyPages, pageCount)
        if (visibleOldSkeleton) {
            showSkeletonAnimated(binding)
        } else {
            hideSkeleton(binding)
        }
        if (LogRegistry.isEnabled || LogRegistry.verbose) LogRegistry.loggers.forEach { logger ->
            logger.d(
                tag = "artifact.detail.diag",
                message = "pptFamilySkeleton pageCount=$pageCount firstPptCardRendered=$firstCardRendered pptFirstVisualReady=$firstVisualReady pptPlaceholderSlotsRendered=$placeholderSlotsRendered visible=${binding.skeletonViewExtra.visibility == View.VISIBLE}",
                throwable = null,
            )
        }
    }

    /**
     * Bumping the generation voids any pending fade end action; the view is then shown at full
     * opacity right away.
     */
    fun showSkeletonAnimated(binding: ArtifactWebDetailBinding) {
        animationGeneration += 1
        binding.skeletonViewExtra.animate().cancel()
        binding.skeletonViewExtra.alpha = 1f
        binding.skeletonViewExtra.visibility = View.VISIBLE
    }

    /**
     * A view that is not visible is set GONE at once with alpha restored; a visible one fades out
     * over 180 ms and is hidden by the generation-checked end action.
     */
    fun hideSkeleton(binding: ArtifactWebDetailBinding) {
        val view = binding.skeletonViewExtra
        view.animate().cancel()
        if (view.visibility != View.VISIBLE) {
            view.visibility = View.GONE
            view.alpha = 1f
            return
        }
        val generation = ++animationGeneration
        view.animate()
            .alpha(0f)
            .setDuration(180L)
            .withEndAction { hideSkeletonAfterAnimation(generation) }
            .start()
    }

    /**
     * Restores alpha after hiding so the next show starts fully opaque.
     */
    private fun hideSkeletonAfterAnimation(generation: Int) {
        val view = binding?.skeletonViewExtra ?: return
        // 动画期间若已有新的显示/隐藏请求，则忽略本次结束回调。
        if (generation != animationGeneration) return
        view.visibility = View.GONE
        view.alpha = 1f
    }

    /**
     * Attaches the page action handler to webContainer; its JS actions feed firstCardRendered,
     * placeholderSlotsRendered, failure reports and force refreshes.
     */
    fun setupJsBridge() {
        val webContainer = requireBinding().webContainer
        webContainer.bindLifecycle(viewLifecycleOwner)
        requireBinding().webContainer.setPreset(WebPresetConfigurer.WebPreset.ARTIFACT)
        requireBinding().webContainer.jsActionHandler = (object : JsonEventStore {
            // Only these action names are routed to put.
            override fun getKeys(): Set<String> = setOf(
                "containerReady",
                "cardFirstRendered",
                "cardLoadError",
                "cardDiag",
                "placeholderSlotsRendered",
            )

            override fun put(action: String, params: JSONObject) {
                if (LogRegistry.isEnabled || LogRegistry.verbose) LogRegistry.loggers.forEach { logger ->
                    logger.d(
                        tag = "artifact.detail.diag",
                        message = "pptFamilyJsAction action=$action firstPptCardRendered=$firstCardRendered",
                        throwable = null,
                    )
                }
                when (action) {
                    "cardFirstRendered" -> {
                        // A renderKey from an older document fails this check, so its signal is
                        // ignored.
                        if (!isSameRenderKey(params)) return
                        firstCardRendered = true
                        // The pending force refresh is no longer needed once a card has rendered.
                        forceRefreshJob?.cancel()
                        reportContentReady("card_first_rendered")
                        scheduleWatchFirstCard()
                    }

                    "placeholderSlotsRendered" -> {
                        placeholderSlotsRendered = true
                        // With placeholder slots drawn, the skeleton is re-evaluated and can hide.
                        pages?.let { applySkeleton(it) }
                    }

                    "cardLoadError" -> {
                        // Only a load error on the first card (index 0) for the current content
                        // counts as a content failure.
                        if (params.optInt("index", -1) == 0 && isSameRenderKey(params)) {
                            reportContentFailed("card_load_error")
                        }
                    }

                    "containerReady" -> scheduleForceRefresh("container_ready")
                    "cardDiag" -> logCardDiag(params)
                }
            }
        })
        // Set only after the handler is attached; renderPptPages will not try an in-place update
        // before this point.
        jsBridgeReady = true
        observeWebContainer()
    }

    /**
     * On each Ready phase, readiness is reported if a card has already rendered, the render
     * witness is marked, and the current state is sent to the parent.
     */
    fun observeWebContainer() {
        val webContainer = requireBinding().webContainer
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                webContainer.state.collect { phase ->
                    if (phase == RendererState.Ready) {
                        if (firstCardRendered) reportContentReady("renderer_ready")
                        familyViewModel.markFamilyRenderWitnessReported()
                        emitStateToFeed(previewViewModel.state.value)
                    }
                }
            }
        }
    }

    /**
     * A blank content key never matches; a missing renderKey reads as "" and therefore fails.
     */
    fun isSameRenderKey(params: JSONObject): Boolean {
        val current = pages ?: return false
        val contentKey = ArtifactPreviewKeys.contentKey(current)
        if (contentKey.isBlank()) return false
        val reportedKey = params.optString("renderKey") ?: ""
        return reportedKey == contentKey
    }

    /**
     * The -1 and -2 defaults make missing fields stand out in the log.
     */
    fun logCardDiag(params: JSONObject) {
        if (LogRegistry.isEnabled || LogRegistry.verbose) LogRegistry.loggers.forEach { logger ->
            logger.d(
                tag = "artifact.detail.diag",
                message = "pptFamilyCardDiag stage=${params.optString("stage")} pageUrls=${params.optInt("pageUrls", -1)} pageHtmls=${params.optInt("pageHtmls", -1)} placeholderPageCount=${params.optInt("placeholderPageCount", -1)} totalCards=${params.optInt("totalCards", -1)} renderedCards=${params.optInt("renderedCards", -1)} finalizingFromStreaming=${params.optBoolean("finalizingFromStreaming", false)} newCount=${params.optInt("newCount", -1)} changedRenderedCount=${params.optInt("changedRenderedCount", -1)} bufferedRenderedCount=${params.optInt("bufferedRenderedCount", -1)} index=${params.optInt("index", -1)} hasUrl=${params.optBoolean("hasUrl", false)} hasContainer=${params.optBoolean("hasContainer", false)} stateRendered=${params.optBoolean("stateRendered", false)} stateLoaded=${params.optBoolean("stateLoaded", false)} hasExistingIframe=${params.optBoolean("hasExistingIframe", false)} clear=${params.optString("clear")} replaceRendered=${params.optString("replaceRendered")} refreshCurrentPage=${params.optString("refreshCurrentPage")} cardWidth=${params.optInt("cardWidth", -1)} cardHeight=${params.optInt("cardHeight", -1)} iframeClientWidth=${params.optInt("iframeClientWidth", -1)} iframeClientHeight=${params.optInt("iframeClientHeight", -1)} iframeStyleWidth=${params.optString("iframeStyleWidth")} iframeStyleHeight=${params.optString("iframeStyleHeight")} iframeSrcMatches=${params.optBoolean("iframeSrcMatches", false)} iframeDocReadyState=${params.optString("iframeDocReadyState")} iframeBodyTextLen=${params.optInt("iframeBodyTextLen", -2)} iframeBodyChildCount=${params.optInt("iframeBodyChildCount", -2)} iframeDocTitle=${truncateText(params.optString("iframeDocTitle"), 40)} iframeContentError=${truncateText(params.optString("iframeContentError"), 80)} hasAltavikBridge=${params.optBoolean("hasAltavikBridge", false)} hasFlutterBridge=${params.optBoolean("hasFlutterBridge", false)}",
                throwable = null,
            )
        }
    }

    /**
     * Reports readiness once per preview token. It needs renderable pages, a non-blank token, a
     * live view, an added fragment and unsaved state. It then sets contentReady, tells the view
     * model and sends feedback.
     */
    fun reportContentReady(source: String) {
        val current = pages ?: return
        if (!hasRenderableContent(current)) return
        val token = previewKey ?: ""
        if (token.isBlank() || binding == null || !isAdded || isStateSaved) return
        if (token in readyTokens) return
        readyTokens.add(token)
        if (LogRegistry.isEnabled || LogRegistry.verbose) LogRegistry.loggers.forEach { logger ->
            logger.d(
                tag = "artifact.detail.diag",
                message = "preview_content_ready fragment=ArtifactPptFamilyFragment fileType=${current.fileType} businessType=artifact source=$source pageUrls=${current.pageUrls.size} pageHtmls=${current.pageHtmls.size} renderToken=$token",
                throwable = null,
            )
        }
        contentReady = true
        previewViewModel.setReady(true)
        emitStateToFeed(previewViewModel.state.value)
    }

    /**
     * Failures are deduplicated by token plus content key, for example "ppt_preview|e1|3|7|"
     * followed by the spec key. Unlike readiness, it does not require renderable pages.
     */
    fun reportContentFailed(source: String) {
        val current = pages ?: return
        val token = previewKey ?: ""
        if (token.isBlank() || binding == null || !isAdded || isStateSaved) return
        val renderKey = renderKeyFor(token, current)
        if (renderKey in failedTokens) return
        failedTokens.add(renderKey)
        if (LogRegistry.isEnabled || LogRegistry.verbose) LogRegistry.loggers.forEach { logger ->
            logger.d(
                tag = "artifact.detail.diag",
                message = "preview_content_failed fragment=ArtifactPptFamilyFragment fileType=${current.fileType} businessType=artifact source=$source pageUrls=${current.pageUrls.size} pageHtmls=${current.pageHtmls.size} renderToken=$token",
                throwable = null,
            )
        }
        contentReady = false
        previewViewModel.setReady(false)
        emitStateToFeed(previewViewModel.state.value)
    }

    /**
     * Builds the child feedback for the parent. CodeSkeleton counts as Loading, and contentReady
     * is the fragment's own flag. With no token nothing is sent.
     */
    fun emitStateToFeed(state: PptUiState) {
        val contentState = when (state.contentState) {
            ContentState.Loading, ContentState.PreviewSkeleton, ContentState.CodeSkeleton -> ArtifactContentState.Loading
            ContentState.Ready -> ArtifactContentState.Ready
            ContentState.Unsupported -> ArtifactContentState.Unsupported
            ContentState.Error -> ArtifactContentState.Error
        }
        val token = state.token ?: return
        val result = Bundle()
        ArtifactFeedbackStore.write(
            result,
            ArtifactFamilyChildFeedback(
                token,
                contentState,
                contentReady,
                state.showTabs,
                state.previewRenderReady,
                state.selectedTab,
                resolveStateReason(state, contentState),
                state.contentRevision,
                state.contentRenderSignature,
            ),
        )
        setFragmentResult("artifact_ppt_state", result)
    }

    /**
     * "detail_initial_pending" is returned only for Loading with no source and an envelope still
     * pending detail; every other case uses the state's own reason key.
     */
    fun resolveStateReason(
        state: PptUiState,
        contentState: ArtifactContentState,
    ): String {
        if (contentState == ArtifactContentState.Loading && state.source == null) {
            val envelope = state.sourceEnvelope
            if (envelope != null && envelope.isDetailPending()) {
                return "detail_initial_pending"
            }
        }
        return contentState.key()
    }

    /**
     * Loading and Ready carry an empty reason.
     */
    private fun ArtifactContentState.key(): String {
        return when (this) {
            ArtifactContentState.Unsupported -> "unsupported_preview"
            ArtifactContentState.Error -> "network_error"
            ArtifactContentState.Loading, ArtifactContentState.Ready -> ""
        }
    }

    /**
     * Page and card share one background colour and cards get no shadow.
     */
    fun pptPalette(): PptPagesHtmlBuilder.ArtifactPptPagesTheme {
        return PptPagesHtmlBuilder.ArtifactPptPagesTheme(
            pageBackground = colorHex(DesignR.color.bg_primary),
            cardBackground = colorHex(DesignR.color.bg_primary),
            text = colorHex(DesignR.color.text_primary),
            mutedText = colorHex(DesignR.color.text_secondary),
            border = colorHex(DesignR.color.border_primary),
            shadow = "none",
            skeletonFill = colorHex(DesignR.color.skeleton_surface),
        )
    }

    /**
     * The mask drops alpha: 0xFF112233 becomes 0x112233 and is formatted as "#112233".
     */
    fun colorHex(colorRes: Int): String {
        val color = ContextCompat.getColor(requireContext(), colorRes) and 0x00FFFFFF
        return String.format("#%06X", color)
    }

    /**
     * Blocks with blank code are dropped. With none left, PptRenderRules decides whether to show a
     * skeleton; otherwise the list is rebuilt only when the block signatures change.
     */
    fun renderCodeBlocks(state: PptUiState) {
        val binding = requireBinding()
        val blocks = state.source?.codeBlocks.orEmpty().filter { it.code.isNotBlank() }
        if (blocks.isEmpty()) {
            binding.scrollView.visibility = View.GONE
            val showSkeleton = state.sourceEnvelope?.let { envelope ->
                PptRenderRules.isRenderable(envelope, state.loadMode, state.contentState, state.source)
            } ?: false
            if (showSkeleton) {
                val mode = if (
                    PptRenderRules.isEmptyPpt(state.source, state.placeholderPageCount)
                ) {
                    ArtifactSkeletonMode.PptFamilyPages
                } else {
                    ArtifactSkeletonMode.CodeMulti
                }
                // Page-style skeleton for an empty PPT, otherwise a multi-block code skeleton
                // sized by placeholderPageCount.
                binding.skeletonViewTail.updateMode(mode, state.placeholderPageCount)
            }
            binding.skeletonViewTail.visibility = if (showSkeleton) View.VISIBLE else View.GONE
            return
        }
        binding.skeletonViewTail.visibility = View.GONE
        binding.scrollView.visibility = View.VISIBLE

        // Block "a" on page 2 gives "a:2:" plus its code hash; an unchanged list returns early and
        // keeps the scroll position.
        val key = blocks.joinToString(separator = "|", transform = ::codeBlockSignature)
        if (lastCodeKey == key) return
        lastCodeKey = key

        // Measured before the views are replaced: auto-scroll happens only while streaming and
        // only if the reader was already near the bottom.
        val shouldScroll =
            state.loadMode == ArtifactLoadMode.StreamingInProgress && isNearBottom(binding.scrollView)
        binding.linearContent.removeAllViews()
        blocks.forEachIndexed { index: Int, block: ArtifactCodeBlock ->
            binding.linearContent.addView(buildCodeBlockView(block, index + 1, state))
        }
        if (shouldScroll) scrollToBottom(binding.scrollView)
    }

    /**
     * A null pageNum appears as "null"; the code hash makes edited code produce a new signature.
     */
    private fun codeBlockSignature(block: ArtifactCodeBlock): String {
        return "${block.id}:${block.pageNum}:${block.code.hashCode()}"
    }

    /**
     * Inflates one code block row; its title text works as the copy button.
     */
    fun buildCodeBlockView(
        block: ArtifactCodeBlock,
        fallbackPageNum: Int,
        state: PptUiState,
    ): View {
        val itemBinding = ThreeTextBinding.inflate(layoutInflater, requireBinding().linearContent, false)
        itemBinding.valueText.text = blockTitle(block, fallbackPageNum)
        itemBinding.subtitleText.text = block.code
        itemBinding.titleText.visibility = View.VISIBLE
        itemBinding.titleText.setOnClickListener {
            onCodeCopyClick(block.code)
        }
        return itemBinding.root
    }

    /**
     * A blank title becomes the formatted page title, using pageNum or the fallback position.
     */
    fun blockTitle(block: ArtifactCodeBlock, fallbackPageNum: Int): String {
        val pageNum = block.pageNum ?: fallbackPageNum
        return block.title.ifBlank { getString(StringsR.string.artifact_page_title, pageNum) }
    }

    /**
     * Cancels any office load and clears its keys, so a result still in flight fails the staleness
     * check.
     */
    private fun resetOfficeHtmlState() {
        officeLoadJob?.cancel()
        officeLoadJob = null
        officeHtmlUrl = null
        officeHtmlKey = null
    }

    /**
     * Full reset: page bookkeeping as in resetRenderState, plus office state, readiness, skeleton
     * animation and the interaction-disabled bar.
     */
    fun resetAll() {
        contentReady = false
        pagesKey = null
        previewKey = null
        resetOfficeHtmlState()
        sourceIdentity = null
        pageKeys = emptyList()
        pages = null
        contentKey = null
        firstCardRendered = false
        cancelWatchJob()
        placeholderSlotsRendered = false
        readyTokens.clear()
        failedTokens.clear()
        forceRefreshJob?.cancel()
        cancelSkeletonAnimation()
        binding?.linearExtra?.visibility = View.GONE
        previewViewModel.setReady(false)
    }

    /**
     * Cancelling the watch always clears firstVisualReady as well, so the skeleton goes back to
     * unconfirmed for every caller.
     */
    fun cancelWatchJob() {
        firstVisualReady = false
        renderWatchJob?.cancel()
        renderWatchJob = null
    }

    /**
     * Clears page render bookkeeping only; office state, the readiness flag and the skeleton are
     * left as they are.
     */
    fun resetRenderState() {
        pagesKey = null
        previewKey = null
        sourceIdentity = null
        pageKeys = emptyList()
        pages = null
        contentKey = null
        firstCardRendered = false
        cancelWatchJob()
        placeholderSlotsRendered = false
        readyTokens.clear()
        failedTokens.clear()
        forceRefreshJob?.cancel()
    }

    /**
     * Captures the current preview and content keys, then checks once after the next layout pass
     * via post. If that post was queued, it checks again after 500 ms; if not, it checks right
     * away.
     */
    fun scheduleWatchFirstCard() {
        if (firstVisualReady) return
        val binding = binding ?: return
        val current = pages ?: return
        if (!hasRenderableContent(current)) return
        val renderPageKey = previewKey ?: ""
        if (renderPageKey.isBlank()) return
        val expectedContentKey = contentKey ?: return
        renderWatchJob?.cancel()
        // 已登记版面测量回调时，额外延迟 500ms 兜底校验一次。
        val witness = binding.webContainer.post {
            verifyRenderedPages(renderPageKey, expectedContentKey)
        }
        renderWatchJob = viewLifecycleOwner.lifecycleScope.launch {
            if (witness) {
                delay(500L)
                verifyRenderedPages(renderPageKey, expectedContentKey)
            } else {
                verifyRenderedPages(renderPageKey, expectedContentKey)
            }
        }
    }

    /**
     * Confirms the first visual only if the captured keys still match, the first card is rendered
     * and content is renderable; then the skeleton is re-evaluated and hidden.
     */
    fun verifyRenderedPages(expectedRenderToken: String, expectedContentKey: String) {
        val current = pages ?: return
        if (firstVisualReady || binding == null || !isAdded || isStateSaved) return
        if (
            previewKey != expectedRenderToken ||
            contentKey != expectedContentKey ||
            !firstCardRendered ||
            !hasRenderableContent(current)
        ) {
            return
        }
        firstVisualReady = true
        renderWatchJob?.cancel()
        renderWatchJob = null
        applySkeleton(current)
    }

    /**
     * Cancels any earlier refresh so only the newest is pending. After 2000 ms it runs the
     * builder's force refresh script, unless the first card rendered in the meantime.
     */
    fun scheduleForceRefresh(source: String) {
        forceRefreshJob?.cancel()
        if (binding == null) return
        val current = pages ?: return
        if (LogRegistry.isEnabled || LogRegistry.verbose) LogRegistry.loggers.forEach { logger ->
            logger.d(
                tag = "artifact.detail.diag",
                message = "pptFamilyForceRefreshSchedule source=$source pageUrls=${current.pageUrls.size} pageHtmls=${current.pageHtmls.size} firstPptCardRendered=$firstCardRendered",
                throwable = null,
            )
        }
        forceRefreshJob = viewLifecycleOwner.lifecycleScope.launch {
            delay(2000L)
            val currentBinding = binding ?: return@launch
            // pages is read again after the delay, since it may have been reset or replaced while
            // waiting.
            val pages = pages ?: return@launch
            if (firstCardRendered) {
                if (LogRegistry.isEnabled || LogRegistry.verbose) LogRegistry.loggers.forEach { logger ->
                    logger.d(
                        tag = "artifact.detail.diag",
                        message = "pptFamilyForceRefreshSkip source=$source reason=first_card_rendered pageUrls=${pages.pageUrls.size} pageHtmls=${pages.pageHtmls.size} placeholderPageCount=${pages.placeholderPageCount}",
                        throwable = null,
                    )
                }
                return@launch
            }
            if (LogRegistry.isEnabled || LogRegistry.verbose) LogRegistry.loggers.forEach { logger ->
                logger.d(
                    tag = "artifact.detail.diag",
                    message = "pptFamilyForceRefreshRun source=$source pageUrls=${pages.pageUrls.size} pageHtmls=${pages.pageHtmls.size}",
                    throwable = null,
                )
            }
            currentBinding.webContainer.evaluateScript(PptPagesHtmlBuilder.forceRefreshScript()) { result ->
                if (LogRegistry.isEnabled || LogRegistry.verbose) LogRegistry.loggers.forEach { logger ->
                    logger.d(
                        tag = "artifact.detail.diag",
                        message = "pptFamilyForceRefreshResult source=$source firstPptCardRendered=$firstCardRendered result=${truncateText(result, 240)}",
                        throwable = null,
                    )
                }
            }
        }
    }

    /**
     * Shows the header and hides the footer; the generic skeleton is hidden only when asked.
     */
    fun showPreviewPage(hidePreviewSkeleton: Boolean = true) {
        val binding = requireBinding()
        binding.headerFrame.visibility = View.VISIBLE
        if (hidePreviewSkeleton) {
            binding.skeletonView.visibility = View.GONE
        }
        binding.footerFrame.visibility = View.GONE
    }

    /**
     * Generic loading: only the skeleton is visible, and the office web view is hidden.
     */
    fun showLoadingState() {
        val binding = requireBinding()
        binding.headerFrame.visibility = View.GONE
        binding.skeletonView.visibility = View.VISIBLE
        binding.footerFrame.visibility = View.GONE
        binding.webViewContainer.visibility = View.GONE
    }

    /**
     * The footer carries the unsupported or error view; the header, skeleton and office web view
     * are hidden.
     */
    fun showUnsupportedState() {
        val binding = requireBinding()
        binding.headerFrame.visibility = View.GONE
        binding.skeletonView.visibility = View.GONE
        binding.footerFrame.visibility = View.VISIBLE
        binding.webViewContainer.visibility = View.GONE
    }

    fun showPreviewSkeleton() {
        val binding = requireBinding()
        binding.skeletonView.updateMode(ArtifactSkeletonMode.Preview)
        binding.skeletonView.visibility = View.VISIBLE
    }

    fun hidePreviewSkeleton() {
        binding?.skeletonView?.visibility = View.GONE
    }

    /**
     * Hides the pages skeleton at once, without a fade; bumping the generation voids any fade end
     * action in progress.
     */
    fun cancelSkeletonAnimation() {
        animationGeneration += 1
        binding?.skeletonViewExtra?.animate()?.cancel()
        binding?.skeletonViewExtra?.alpha = 1f
        binding?.skeletonViewExtra?.visibility = View.GONE
    }

    /**
     * Fills gaps from the state. For example, with no source and StreamingInProgress, streaming is
     * true, fileType falls back to the envelope's ref fileType and then "gen_ppt", and
     * interactionDisabled is true only if the envelope's isRefReady is true.
     */
    fun buildSpec(source: ArtifactPptSource?, state: PptUiState): ArtifactPreviewSpec.PptPages {
        return ArtifactPreviewSpec.PptPages(
            source?.pageUrls.orEmpty(),
            source?.pageHtmls.orEmpty(),
            source?.pageBaseUrls.orEmpty(),
            source?.title.orEmpty().ifBlank { state.title },
            source?.fileType.orEmpty().ifBlank { state.sourceEnvelope?.ref?.fileType.orEmpty().ifBlank { "gen_ppt" } },
            source?.streaming ?: (state.loadMode == ArtifactLoadMode.StreamingInProgress),
            source?.interactionDisabled ?: (state.sourceEnvelope?.isRefReady == true),
            state.placeholderPageCount,
        )
    }

    /**
     * Uses the stored content key when present, otherwise the spec's own key.
     */
    fun renderKeyFor(token: String, spec: ArtifactPreviewSpec.PptPages): String {
        return token + "|" + (contentKey ?: ArtifactPreviewKeys.specKey(spec))
    }

    /**
     * Missing token parts become empty strings: hostEpoch "e1", source 3, render 7 and previewKey
     * "k" give "ppt_office_html|e1|3|7|k".
     */
    fun officeHtmlTokenKey(state: PptUiState): String {
        return listOf(
            "ppt_office_html",
            state.token?.hostEpoch.orEmpty(),
            state.token?.sourceGeneration?.toString().orEmpty(),
            state.token?.renderGeneration?.toString().orEmpty(),
            state.officeHtmlPreview?.previewKey.orEmpty(),
        ).joinToString("|")
    }

    /**
     * Leaves out renderGeneration and adds the source kind, so a change in render generation alone
     * keeps the same pages key.
     */
    fun pagesTokenKey(state: PptUiState): String {
        return listOf(
            "ppt_pages",
            state.token?.hostEpoch.orEmpty(),
            state.token?.sourceGeneration?.toString().orEmpty(),
            state.sourceEnvelope?.sourceKind?.name.orEmpty(),
        ).joinToString("|")
    }

    /**
     * Includes renderGeneration, so each render generation gets its own readiness token.
     */
    fun previewTokenKey(state: PptUiState): String {
        return listOf(
            "ppt_preview",
            state.token?.hostEpoch.orEmpty(),
            state.token?.sourceGeneration?.toString().orEmpty(),
            state.token?.renderGeneration?.toString().orEmpty(),
        ).joinToString("|")
    }

    /**
     * Base URLs are preferred, with page URLs used only when the cleaned base list is empty; with
     * no source the list is empty.
     */
    fun pageKeysOf(state: PptUiState): List<String> {
        val source = state.source ?: return emptyList()
        val fromBase = toPageKeys(source.pageBaseUrls)
        return fromBase.ifEmpty { toPageKeys(source.pageUrls) }
    }

    /**
     * Returns null without a token or envelope.
     */
    fun buildSourceIdentity(state: PptUiState): ArtifactFamilySourceIdentity? {
        val token = state.token ?: return null
        val family = state.sourceEnvelope ?: return null
        return ArtifactFamilySourceIdentity.fromToken(token, ArtifactFamily.Ppt, family)
    }

    /**
     * The bottom bar and the guide's copy and close controls all send fragment results carrying
     * the current token.
     */
    private fun bindListeners() {
        requireBinding().bottomActionView.onActionClick = { action ->
            postPptAction(action)
        }
        requireBinding().includedFooter.subtitleText.setOnClickListener { view ->
            onWebGuideCopyClick(view)
        }
        requireBinding().includedFooter.button.setOnClickListener { view ->
            onWebGuideCloseClick(view)
        }
    }

    /**
     * The copied text goes to the parent along with the current token, so the parent can match it
     * to this preview.
     */
    fun onCodeCopyClick(code: String) {
        val result = Bundle().apply {
            putString("action", "code_copy")
            putString("code_text", code)
        }
        appendToken(result, previewViewModel.state.value.token)
        setFragmentResult("artifact_ppt_action", result)
    }

    private fun postPptAction(action: PreviewAction) {
        val result = Bundle().apply {
            putString("action", action.actionName())
        }
        appendToken(result, previewViewModel.state.value.token)
        setFragmentResult("artifact_ppt_action", result)
    }

    /**
     * When the domain is blank or missing, plain text is used. indexOf("") returns 0, so the blank
     * check is needed. Otherwise the domain range is coloured and made clickable to send the
     * official link action.
     */
    private fun bindDomainText(textView: TextView, domain: String) {
        val fullText = getString(StringsR.string.artifact_web_guide_domain_tip, domain)
        val start = fullText.indexOf(domain)
        if (domain.isBlank() || start < 0) {
            textView.text = fullText
            textView.movementMethod = null
            return
        }
        val end = start + domain.length
        val linkColor = ContextCompat.getColor(textView.context, DesignR.color.text_link)
        val spannable = SpannableString(fullText).apply {
            setSpan(
                ForegroundColorSpan(linkColor),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val result = Bundle().apply {
                        putString("web_guide_action", "web_guide_official_link")
                    }
                    appendToken(result, previewViewModel.state.value.token)
                    setFragmentResult("artifact_ppt_web_guide_action", result)
                }

                // Keeps the link colour and removes the default underline.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = linkColor
                    ds.isUnderlineText = false
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.text = spannable
        // A transparent highlight hides the press highlight, and LinkMovementMethod is needed for
        // the ClickableSpan to get clicks.
        textView.highlightColor = Color.TRANSPARENT
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Results without a token are ignored; missing strings become "". Visibility is then checked
     * again against the current state.
     */
    private fun onWebGuideStateResult(result: Bundle) {
        val token = ArtifactFeedbackStore.readToken(result) ?: return
        webGuideToken = token
        webGuide = ArtifactFamilyWebGuideState(
            result.getBoolean("web_guide_visible"),
            result.getBoolean("web_guide_copy_available"),
            result.getString("web_guide_domain") ?: "",
            result.getString("web_guide_url") ?: "",
        )
        updateWebGuide(previewViewModel.state.value)
    }

    private fun onWebGuideCopyClick(view: View) {
        // Copy requests are ignored while the guide says no copy is available.
        if (!webGuide.copyAvailable) return
        val result = Bundle().apply {
            putString("web_guide_action", "web_guide_copy")
        }
        appendToken(result, previewViewModel.state.value.token)
        setFragmentResult("artifact_ppt_web_guide_action", result)
    }

    private fun onWebGuideCloseClick(view: View) {
        val result = Bundle().apply {
            putString("web_guide_action", "web_guide_close")
        }
        appendToken(result, previewViewModel.state.value.token)
        setFragmentResult("artifact_ppt_web_guide_action", result)
    }

    /**
     * With no child, the view counts as at the bottom. At density 2.0 the threshold is 48 px, so
     * scrollY 900 plus height 1000 against a child height of 1950 gives 1900 ≥ 1902, which is
     * false.
     */
    private fun isNearBottom(scrollView: ScrollView): Boolean {
        val childView = scrollView.getChildAt(0) ?: return true
        val threshold = (24 * resources.displayMetrics.density).toInt()
        return scrollView.scrollY + scrollView.height >= childView.height - threshold
    }

    private fun scrollToBottom(scrollView: ScrollView) {
        // Posted so the scroll runs after the newly added block views are laid out.
        scrollView.post {
            scrollView.fullScroll(View.FOCUS_DOWN)
        }
    }

    /**
     * Throws IllegalStateException when called while no view exists.
     */
    fun requireBinding(): ArtifactWebDetailBinding = checkNotNull(binding)

    companion object {
        fun newInstance(): ArtifactPptFamilyFragment {
            return ArtifactPptFamilyFragment()
        }
    }
}
