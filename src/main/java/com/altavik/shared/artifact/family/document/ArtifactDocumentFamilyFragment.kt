/*
 * Shows a document artifact in a preview or code layer and keeps the host fragment in sync through
 * fragment results. State comes from a fragment-scoped ArtifactPreviewViewModel, which also
 * receives the Document inputs from the parent's shared ArtifactFamilyViewModel. Each state
 * emission goes through render: the tab layers, bottom actions, loading view and web-guide footer
 * are updated, then a feedback bundle is published to the host. The host sends tab choices, action
 * state and web-guide state back through listeners on parentFragmentManager. HTML previews are
 * handed to a tagged child fragment, and its load results are accepted only when their key matches
 * the last input this fragment built.
 */
package com.altavik.shared.artifact.family.document

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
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
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.artifact.binding.ArtifactFamilyDetailBinding
import app.artifact.binding.ThreeTextBinding
import app.artifact.binding.ButtonRowBinding
import app.artifact5.ArtifactUserInfoInjection
import app.common.ids.ResourceIds
import theme.ColorRes
import artifact.family.ArtifactFamily
import artifact.family.ArtifactFamilyChildFeedback
import artifact.family.ArtifactFamilyRenderToken
import artifact.preview.ArtifactContentState
import artifact.preview.isDetailView
import artifact.family.ArtifactDetailLevel
import artifact.preview.ArtifactFeedbackStore
import artifact.preview.PreviewAction
import artifact.preview.ArtifactFamilyWebGuideState
import artifact.preview.restoreState
import artifact.preview2.ArtifactActionLogger
import app.artifact.ppt.ContentState
import artifact.preview2.ArtifactDocumentFamilyFragmentBase
import artifact.preview2.ArtifactDocumentFormat
import artifact.preview2.ArtifactDocumentHtmlPreviewInput
import artifact.preview2.ArtifactDocumentHtmlPreviewSourceResult
import artifact.preview2.ArtifactDocumentSource
import artifact.preview2.ArtifactDocumentUiState
import app.artifact.ppt.ArtifactLoadMode
import artifact.preview2.ArtifactMarkdownActions
import artifact.preview2.ArtifactPreviewViewModel
import artifact.preview2.PreviewStyles
import artifact.skeleton.ArtifactSkeletonMode
import com.cybetor.core.models.artifact.ArtifactTab
import com.altavik.core.markdown.SkyMarkdownCallbacks
import com.altavik.core.markdown.SkyMarkdownConfig
import com.altavik.shared.artifact.family.ArtifactFamilyViewModel
import kotlinx.coroutines.launch

/**
 * Content lane for the document family: renders the preview and code layers
 * and reports state and actions to the host through fragment results.
 */
class ArtifactDocumentFamilyFragment : ArtifactDocumentFamilyFragmentBase() {

    /** Inflates the layout for the document family content lane. */
    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): View = ArtifactFamilyDetailBinding.inflate(inflater, container, false).also {
        // Stored here and cleared in onDestroyView, so requireBinding only works while a view
        // exists.
        binding = it
    }.root

    /**
     * All three steps need the binding that createView has just set, and all are scoped to
     * viewLifecycleOwner, so they stop with this view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
        registerResultListeners()
        observeUiState()
    }

    override fun onDestroyView() {
        // These objects belong to the current view or were built from its context, so they are
        // dropped with the view.
        binding = null
        cachedMarkdownPlugins = null
        cachedMarkdownOptions = null
        // A new view starts with an empty linearContent, so renderKey must be reset; otherwise
        // renderCode would match the old key and leave the code lane blank. sourceKey, artifactKey
        // and webGuideState are kept into the next view.
        renderKey = null
        super.onDestroyView()
    }

    /**
     * uiViewModel is scoped to this fragment. familyViewModel is taken from the parent fragment,
     * so this fragment must be hosted as a child; requireParentFragment throws on first access
     * otherwise.
     */
    private val uiViewModel: ArtifactPreviewViewModel by viewModels()
    private val familyViewModel: ArtifactFamilyViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )

    /**
     * Non-null only between createView and onDestroyView.
     */
    private var binding: ArtifactFamilyDetailBinding? = null

    /** Key of the HTML preview currently requested; load results for other keys are ignored. */
    private var sourceKey: String? = null
    /** Key of the last rendered code block; the same content is not rendered twice. */
    private var renderKey: String? = null
    /**
     * Token from the last web-guide state the host sent; the footer is shown only while it equals
     * the current state's token.
     */
    private var artifactKey: ArtifactFamilyRenderToken? = null
    /**
     * Starts with the default-constructed state until the host sends one through
     * onWebGuideStateResult.
     */
    private var webGuideState: ArtifactFamilyWebGuideState = ArtifactFamilyWebGuideState()

    /** Cached markdown plugin setup — created once and reused across renders. */
    private var cachedMarkdownPlugins: SkyMarkdownCallbacks? = null
    /** Cached markdown style options — created once and reused across renders. */
    private var cachedMarkdownOptions: SkyMarkdownConfig? = null

    /**
     * Throws a NullPointerException outside the view lifecycle, for example from a callback that
     * runs after onDestroyView.
     */
    private fun requireBinding(): ArtifactFamilyDetailBinding = binding!!

    // The layers of the document lane, under the tree binding's field names.
    private val ArtifactFamilyDetailBinding.artifactDocumentPreviewLayer get() = frameTail
    private val ArtifactFamilyDetailBinding.artifactDocumentHtmlPreviewContainer get() = frameExtra
    private val ArtifactFamilyDetailBinding.artifactDocumentMarkdownScroll get() = nestedScrollView
    private val ArtifactFamilyDetailBinding.artifactDocumentPreviewSkeleton get() = skeletonViewExtra
    private val ArtifactFamilyDetailBinding.artifactDocumentUnsupported get() = titleText
    private val ArtifactFamilyDetailBinding.artifactDocumentCodeLayer get() = frameSecondary
    private val ArtifactFamilyDetailBinding.artifactDocumentCodeScroll get() = scrollView
    private val ArtifactFamilyDetailBinding.artifactDocumentCodeSkeleton get() = skeletonView
    /**
     * Aliases inside the included footer row and the code block item.
     */
    private val ButtonRowBinding.artifactWebGuideText get() = titleText
    private val ButtonRowBinding.artifactWebGuideCopy get() = subtitleText
    private val ThreeTextBinding.artifactCodeBlockCopy get() = subtitleText

    private fun bindListeners() {
        val localBinding = requireBinding()
        // Every bottom-bar action goes straight to the host; the fragment does not handle any of
        // them itself.
        localBinding.bottomActionView.onActionClick = { action ->
            publishDocumentAction(action = action)
        }
        // The copy text checks copyAvailable itself; close always reports to the host.
        localBinding.includedFooter.artifactWebGuideCopy.setOnClickListener(::onWebGuideCopyClick)
        localBinding.includedFooter.button.setOnClickListener(::onWebGuideCloseClick)
    }

    private fun observeUiState() {
        // repeatOnLifecycle cancels both collectors when the view drops below STARTED and starts
        // them again on return, so render only runs while the view is visible.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { uiViewModel.state.collect(::render) }
                launch {
                    // Null inputs and inputs for other families are skipped, so only Document
                    // content reaches uiViewModel.
                    familyViewModel.childRender.collect { childInput ->
                        if (childInput?.family == ArtifactFamily.Document) {
                            uiViewModel.onChildInputChanged(childInput)
                        }
                    }
                }
            }
        }
    }

    private fun render(state: ArtifactDocumentUiState) {
        // The view is updated first and the host is told last, so the published feedback matches
        // what is on screen.
        updateTabs(state = state)

        val bindingValue = requireBinding()
        bindingValue.bottomActionView.updateState(state.bottomActionState)
        bindingValue.generatingLoadingView.showState(state.generatingLoading)

        updateWebGuide(state = state)
        publishState(state = state)
    }

    /**
     * Renders preview content based on the current preview state.
     */
    private fun updateTabs(state: ArtifactDocumentUiState) {
        // The preview layer depends only on the selected tab, but the code layer also needs
        // showTabs; with Code selected and showTabs false, both layers are hidden.
        val showPreviewContent = state.selectedTab == ArtifactTab.Preview
        val showCodeContent = state.selectedTab == ArtifactTab.Code && state.showTabs

        setPreviewLayerVisible(visible = showPreviewContent)
        setCodeLayerVisible(visible = showCodeContent)

        if (showPreviewContent) {
            renderPreview(state = state)
        }
        if (showCodeContent) {
            renderCode(state = state)
        }
    }

    /**
     * Renders the preview layer for Markdown, HTML, loading, unsupported, and load-failure states.
     */
    private fun renderPreview(state: ArtifactDocumentUiState) {
        val bindingValue = requireBinding()
        val source = state.source

        // Reset visibility of preview sub-layers
        bindingValue.artifactDocumentHtmlPreviewContainer.visibility = View.GONE
        bindingValue.artifactDocumentMarkdownScroll.visibility = View.GONE
        bindingValue.artifactDocumentPreviewSkeleton.visibility = View.GONE
        bindingValue.artifactDocumentUnsupported.visibility = View.GONE

        // The when is exhaustive over ContentState. Error uses the same unsupported view as
        // Unsupported, and CodeSkeleton falls through to content rendering like Ready.
        when (state.contentState) {
            ContentState.PreviewSkeleton,
            ContentState.Loading,
            -> {
                bindingValue.artifactDocumentPreviewSkeleton.updateMode(ArtifactSkeletonMode.Preview)
                bindingValue.artifactDocumentPreviewSkeleton.visibility = View.VISIBLE
                return
            }

            ContentState.Unsupported -> {
                bindingValue.artifactDocumentUnsupported.visibility = View.VISIBLE
                return
            }

            ContentState.Error -> {
                bindingValue.artifactDocumentUnsupported.visibility = View.VISIBLE
                return
            }

            ContentState.CodeSkeleton,
            ContentState.Ready,
            -> Unit
        }

        // This covers HTML with no inline code but an http(s) URL. It submits the same input as
        // the later HTML branch; the input that buildPreviewModel makes then turns on fallback
        // fetching from the URL.
        if (source != null &&
            source.format == ArtifactDocumentFormat.Html &&
            source.rawCode.isBlank() &&
            source.sourceFileUrl.isHttpUrl()
        ) {
            bindingValue.artifactDocumentHtmlPreviewContainer.visibility = View.VISIBLE
            getOrCreateHtmlPreview().submitInput(input = buildPreviewModel(source = source, state = state))
            return
        }

        if (source != null && source.format == ArtifactDocumentFormat.Markdown) {
            bindingValue.artifactDocumentMarkdownScroll.visibility = View.VISIBLE
            // The bottom check is taken before setMarkdown, because new content changes the child
            // height and would change the answer.
            val shouldScrollToBottom = isStreaming(state = state) &&
                bindingValue.artifactDocumentMarkdownScroll.isNestedScrollAtBottom()
            bindingValue.markdownView.setMarkdown(
                markdown = source.rawCode,
                config = getMarkdownOptions(),
                callbacks = getMarkdownPlugins(),
            )
            // Auto-scroll only happens while streaming and only if the reader was already near the
            // bottom, so a reader who scrolled up stays where they are.
            if (shouldScrollToBottom) {
                bindingValue.artifactDocumentMarkdownScroll.postNestedScrollToBottom()
            }
            return
        }

        if (source != null && source.format == ArtifactDocumentFormat.Html) {
            bindingValue.artifactDocumentHtmlPreviewContainer.visibility = View.VISIBLE
            getOrCreateHtmlPreview().submitInput(input = buildPreviewModel(source = source, state = state))
            return
        }

        // Reached when there is no source or its format is neither Markdown nor Html.
        bindingValue.artifactDocumentUnsupported.visibility = View.VISIBLE
    }

    /** Renders raw code into the code lane, keeping the scroll at the bottom while streaming. */
    private fun renderCode(state: ArtifactDocumentUiState) {
        val bindingValue = requireBinding()
        val source = state.source
        // A null source gives empty code, so the skeleton branch also handles a missing source.
        val code = source?.rawCode.orEmpty()
        if (code.isBlank()) {
            bindingValue.artifactDocumentCodeScroll.visibility = View.GONE
            bindingValue.artifactDocumentCodeSkeleton.updateMode(ArtifactSkeletonMode.CodeSingle)
            bindingValue.artifactDocumentCodeSkeleton.visibility = View.VISIBLE
            return
        }

        bindingValue.artifactDocumentCodeSkeleton.visibility = View.GONE
        bindingValue.artifactDocumentCodeScroll.visibility = View.VISIBLE
        // The source is non-null here because blank code returned above. The key looks like
        // "Markdown:<signature>", so a change in title alone does not re-render.
        val nextRenderKey = "${source?.format}:${source?.rawContentSignature.orEmpty()}"
        // Unchanged content returns early, which avoids inflating the block again and losing the
        // scroll position on every state emission.
        if (renderKey == nextRenderKey) {
            return
        }

        renderKey = nextRenderKey
        // This is measured before removeAllViews, while the old content still sets the scroll
        // height.
        val shouldScrollToBottom = isStreaming(state = state) && bindingValue.artifactDocumentCodeScroll.isScrollAtBottom()
        // The lane holds exactly one code block, which is rebuilt in full whenever the key
        // changes.
        bindingValue.linearContent.removeAllViews()
        val codeItem = ThreeTextBinding.inflate(layoutInflater, bindingValue.linearContent, false)
        codeItem.valueText.text = resolveTitle(state = state)
        codeItem.titleText.text = code
        // The copy control in this item is always hidden in the code lane.
        codeItem.artifactCodeBlockCopy.visibility = View.GONE
        bindingValue.linearContent.addView(codeItem.root)

        if (shouldScrollToBottom) {
            bindingValue.artifactDocumentCodeScroll.postScrollToBottom()
        }
    }

    /** Updates the web guide badge visibility based on feedback state. */
    private fun updateWebGuide(state: ArtifactDocumentUiState) {
        val footerBinding = requireBinding().includedFooter
        // All five conditions must hold. For example, a visible guide sent for an older token
        // stays hidden until the state token matches artifactKey, and it is also hidden on the
        // Code tab.
        val showWebGuide = webGuideState.visible &&
            state.selectedTab == ArtifactTab.Preview &&
            state.contentState != ContentState.Unsupported &&
            state.contentState != ContentState.Error &&
            artifactKey == state.token
        footerBinding.root.visibility = if (showWebGuide) View.VISIBLE else View.GONE
        if (showWebGuide) {
            // Copy visibility follows the host's flag; the link text is rebuilt on each update.
            footerBinding.artifactWebGuideCopy.visibility = if (webGuideState.copyAvailable) View.VISIBLE else View.GONE
            footerBinding.artifactWebGuideText.setDomainLinkText(domain = webGuideState.domain)
        }
    }

    /** Shows the web guide text with the domain as a clickable link to the official site. */
    private fun TextView.setDomainLinkText(domain: String) {
        // The domain is formatted into the string resource and then found again with indexOf, so
        // only its first occurrence becomes the link.
        val message = getString(ResourceIds.artifactWebGuideDomainText, domain)
        val start = message.indexOf(domain)
        // The blank check is needed because indexOf("") returns 0; without it an empty domain
        // would make a zero-length span.
        if (domain.isNotBlank() && start >= 0) {
            val end = start + domain.length
            val linkColor = ContextCompat.getColor(context, ColorRes.webGuideLink)
            val spannable = SpannableString(message)
            // The colour is set by a ForegroundColorSpan and again in updateDrawState, which also
            // turns off the underline that ClickableSpan draws by default.
            spannable.setSpan(ForegroundColorSpan(linkColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // The click does not open anything here; it sends the official-link action
                        // and the current token to the host.
                        setFragmentResult(
                            requestKey = WEB_GUIDE_ACTION_EVENT_KEY,
                            result = bundleOf(WEB_GUIDE_ACTION_EXTRA_KEY to WEB_GUIDE_ACTION_OFFICIAL_LINK).also { bundle ->
                                ArtifactActionLogger.addAction(bundle, token = uiViewModel.state.value.token)
                            },
                        )
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = linkColor
                        ds.isUnderlineText = false
                    }
                },
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            setText(spannable)
            // A transparent highlight hides the press highlight that LinkMovementMethod would
            // otherwise paint over the link.
            highlightColor = Color.TRANSPARENT
            // LinkMovementMethod is what delivers touches to ClickableSpan; without it the link
            // would not respond.
            movementMethod = LinkMovementMethod.getInstance()
            return
        }
        // In the plain-text case the movement method is cleared, so a link from an earlier call
        // stays inert.
        setText(message)
        movementMethod = null
    }

    /** Registers fragment result listeners for tab, action, and web guide state. */
    private fun registerResultListeners() {
        // The listeners are on parentFragmentManager because the host sets these results there.
        // Tying them to viewLifecycleOwner removes them with the view, and registering again
        // replaces any earlier listener for the same key.
        parentFragmentManager.setFragmentResultListener(TAB_EVENT_KEY, viewLifecycleOwner, ::onTabResult)
        parentFragmentManager.setFragmentResultListener(ACTION_STATE_EVENT_KEY, viewLifecycleOwner, ::onActionStateResult)
        parentFragmentManager.setFragmentResultListener(
            WEB_GUIDE_STATE_EVENT_KEY,
            viewLifecycleOwner,
            ::onWebGuideStateResult,
        )
    }

    /** Handles tab change from the host (accepted only if token matches current state). */
    private fun onTabResult(requestKey: String, result: Bundle) {
        // Bundles without a token, or with a token from another state, are ignored, so a late tab
        // change cannot switch a newer document.
        val token = ArtifactFeedbackStore.readToken(bundle = result) ?: return
        val currentState = uiViewModel.state.value
        if (token != currentState.token) {
            return
        }
        // A missing or unknown tab name selects Preview.
        uiViewModel.selectTab(tab = parseArtifactTab(tabName = result.getString(SELECTED_TAB_EXTRA_KEY)))
    }

    /** Handles action state updates from the host. */
    private fun onActionStateResult(requestKey: String, result: Bundle) {
        // Unlike the tab and web-guide handlers, this one does not check a token.
        uiViewModel.updateState(actionState = result.restoreState())
    }

    /** Handles web guide visibility changes from the host. */
    private fun onWebGuideStateResult(requestKey: String, result: Bundle) {
        val token = ArtifactFeedbackStore.readToken(
            bundle = result,
        ) ?: return
        // artifactKey is replaced even when the token differs from the current state;
        // updateWebGuide then hides the footer until the tokens match.
        artifactKey = token
        // Missing extras read as false for the flags and as empty strings for domain and url.
        webGuideState =
            ArtifactFamilyWebGuideState(
                visible = result.getBoolean(WEB_GUIDE_VISIBLE_EXTRA_KEY),
                copyAvailable = result.getBoolean(WEB_GUIDE_COPY_AVAILABLE_EXTRA_KEY),
                domain = result.getString(WEB_GUIDE_DOMAIN_EXTRA_KEY).orEmpty(),
                url = result.getString(WEB_GUIDE_URL_EXTRA_KEY).orEmpty(),
            )
        // This refreshes the footer right away from the latest state instead of waiting for the
        // next emission.
        updateWebGuide(state = uiViewModel.state.value)
    }

    /** Publishes the current document feedback state back to the host. */
    private fun publishState(state: ArtifactDocumentUiState) {
        // The three skeleton and loading states are all reported to the host as Loading.
        val contentState = when (state.contentState) {
            ContentState.Loading,
            ContentState.PreviewSkeleton,
            ContentState.CodeSkeleton,
            -> ArtifactContentState.Loading

            ContentState.Ready -> ArtifactContentState.Ready
            ContentState.Unsupported -> ArtifactContentState.Unsupported
            ContentState.Error -> ArtifactContentState.Error
        }
        val source = state.source
        // The preview is only reported as previewable in the Ready state, even when the source
        // could already be shown.
        val previewable = state.contentState == ContentState.Ready &&
            source != null &&
            isPreviewable(source = source)
        // With no token nothing is published, although the view has already been updated.
        val token = state.token ?: return
        setFragmentResult(
            requestKey = DOCUMENT_FEEDBACK_STATE_EVENT_KEY,
            result = Bundle().also { bundle ->
                ArtifactFeedbackStore.write(
                    bundle = bundle,
                    feedback = ArtifactFamilyChildFeedback(
                        token,
                        contentState,
                        previewable,
                        state.showTabs,
                        state.source != null,
                        state.selectedTab,
                        state.resolveErrorReason(contentState = contentState),
                        state.contentRevision,
                        state.contentRenderSignature,
                    ),
                )
            },
        )
    }

    /** Publishes a document-specific action to the host. */
    private fun publishDocumentAction(action: PreviewAction) {
        // The action is sent as a string value together with the current token, read when the
        // click happens.
        setFragmentResult(
            requestKey = DOCUMENT_ACTION_EVENT_KEY,
            result = bundleOf(ACTION_EXTRA_KEY to ArtifactActionLogger.actionValue(action)).also { bundle ->
                ArtifactActionLogger.addAction(bundle, token = uiViewModel.state.value.token)
            },
        )
    }

    /** Fires when the footer copy text is clicked — sends copy action to host. */
    private fun onWebGuideCopyClick(view: View) {
        // Clicks are ignored unless the host said copy is available, even if the view still gets
        // the click.
        if (!webGuideState.copyAvailable) {
            return
        }
        setFragmentResult(
            requestKey = WEB_GUIDE_ACTION_EVENT_KEY,
            result = bundleOf(WEB_GUIDE_ACTION_EXTRA_KEY to WEB_GUIDE_ACTION_COPY).also { bundle ->
                ArtifactActionLogger.addAction(bundle, token = uiViewModel.state.value.token)
            },
        )
    }

    /** Fires when the footer close button is clicked — sends close action to host. */
    private fun onWebGuideCloseClick(view: View) {
        setFragmentResult(
            requestKey = WEB_GUIDE_ACTION_EVENT_KEY,
            result = bundleOf(WEB_GUIDE_ACTION_EXTRA_KEY to WEB_GUIDE_ACTION_CLOSE).also { bundle ->
                ArtifactActionLogger.addAction(bundle, token = uiViewModel.state.value.token)
            },
        )
    }

    /** Shows or hides the code layer. */
    private fun setCodeLayerVisible(visible: Boolean) {
        requireBinding().artifactDocumentCodeLayer.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Shows or hides the preview content layer. */
    private fun setPreviewLayerVisible(visible: Boolean) {
        requireBinding().artifactDocumentPreviewLayer.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Accepts only load results that belong to the current preview key. */
    private fun onPreviewSourceFetched(result: ArtifactDocumentHtmlPreviewSourceResult) {
        // sourceKey is the key of the input most recently built, so results for older keys are
        // dropped; for example, a fetch from a previous artifact or mode that finishes late.
        if (result.previewKey != sourceKey) {
            return
        }
        uiViewModel.applyLoadResult(result = result)
    }

    /**
     * True when an HTML source with an http(s) URL is previewed from that URL instead of inline HTML:
     * for final artifacts, or when the code is longer than [INLINE_PREVIEW_SIZE_LIMIT] characters.
     */
    private fun shouldUseInlinePreview(source: ArtifactDocumentSource, state: ArtifactDocumentUiState): Boolean {
        // Examples with an https URL: FinalArtifact gives true at any size; StreamingInProgress
        // with 102401 characters gives true; StreamingInProgress with 1000 characters gives false.
        // Any non-HTML format gives false.
        return source.format == ArtifactDocumentFormat.Html &&
            source.sourceFileUrl.isHttpUrl() &&
            (state.loadMode == ArtifactLoadMode.FinalArtifact || source.rawCode.length > INLINE_PREVIEW_SIZE_LIMIT)
    }

    /** Fetches or creates the singleton [ArtifactDocumentHtmlPreviewFragment] as a child fragment. */
    private fun getOrCreateHtmlPreview(): ArtifactDocumentHtmlPreviewFragment {
        val fragmentManager = childFragmentManager
        // Looking up by tag reuses a child that the childFragmentManager already holds instead of
        // adding a second one.
        val currentContent = fragmentManager.findFragmentByTag(TAG_HTML_PREVIEW_FRAGMENT)
            as? ArtifactDocumentHtmlPreviewFragment
        if (currentContent != null) {
            // The callback is set again on every call, so a found instance always reports to this
            // fragment's onPreviewSourceFetched.
            currentContent.setCallback(callback = ::onPreviewSourceFetched)
            return currentContent
        }

        // commit() only schedules the transaction, so the new fragment is returned and given input
        // before the transaction has run.
        return ArtifactDocumentHtmlPreviewFragment.create()
            .also { newFragment ->
                fragmentManager.beginTransaction()
                    .replace(
                        requireBinding().artifactDocumentHtmlPreviewContainer.id,
                        newFragment,
                        TAG_HTML_PREVIEW_FRAGMENT,
                    )
                    .commit()
                newFragment.setCallback(callback = ::onPreviewSourceFetched)
            }
    }

    /** Builds the preview input from the current source and state. */
    private fun buildPreviewModel(source: ArtifactDocumentSource, state: ArtifactDocumentUiState): ArtifactDocumentHtmlPreviewInput {
        // Example for streaming HTML with an https URL and 500 characters of code: inline is false
        // and code is not blank, so fallback fetch is off, the srcdoc container is on, URL preview
        // is off, and WithoutUserInfo is used.
        val shouldUseInline = shouldUseInlinePreview(source = source, state = state)
        val allowSourceUrlFallbackFetch =
            source.sourceFileUrl.isHttpUrl() && (shouldUseInline || source.rawCode.isBlank())
        val useInlineSrcdocContainer =
            state.loadMode == ArtifactLoadMode.StreamingInProgress &&
                source.format == ArtifactDocumentFormat.Html &&
                !shouldUseInline &&
                source.rawCode.isNotBlank()
        val preferUrlPreview =
            state.loadMode == ArtifactLoadMode.FinalArtifact &&
                source.format == ArtifactDocumentFormat.Html &&
                source.sourceFileUrl.isHttpUrl()
        // User info goes with URL requests only when fetching from the URL is allowed.
        val urlUserInfoInjection = if (allowSourceUrlFallbackFetch) {
            ArtifactUserInfoInjection.WithUserInfo
        } else {
            ArtifactUserInfoInjection.WithoutUserInfo
        }
        // Building the key also stores it in sourceKey, so the next fetched result is compared
        // with this input.
        return ArtifactDocumentHtmlPreviewInput(
            previewKey = buildSourceKey(state = state, source = source).also { sourceKey = it },
            html = if (shouldUseInline) "" else source.previewHtmlSource,
            sourceUrl = source.sourceFileUrl,
            baseUrl = source.sourceFileUrl.normalizeHttpUrlOrNull(),
            customStyleCss = PreviewStyles.getPreviewCss(requireContext()),
            allowSourceUrlFallbackFetch = allowSourceUrlFallbackFetch,
            preferUrlPreview = preferUrlPreview,
            useInlineSrcdocContainer = useInlineSrcdocContainer,
            autoScrollToBottomOnUpdate = false,
            streaming = state.loadMode == ArtifactLoadMode.StreamingInProgress,
            urlUserInfoInjection = urlUserInfoInjection,
        )
    }

    /** Builds the key identifying the preview source; results for older keys are dropped. */
    private fun buildSourceKey(state: ArtifactDocumentUiState, source: ArtifactDocumentSource): String {
        // The key joins the artifact ids, source generation, URL and mode with "|", using empty
        // strings for missing parts. For example, artifactId "a1", generation 3, no other ids, a
        // blank URL and inline-srcdoc mode give "a1|3|||||inline-srcdoc".
        val envelope = state.sourceEnvelope
        // In url and inline-srcdoc modes the key has no content signature, so it stays stable
        // while streamed HTML grows; in the last case it changes with each new signature.
        val mode = if (source.sourceFileUrl.isHttpUrl() && shouldUseInlinePreview(source = source, state = state)) {
            "url"
        } else if (state.loadMode == ArtifactLoadMode.StreamingInProgress &&
            source.format == ArtifactDocumentFormat.Html &&
            source.previewHtmlSource.isNotBlank()
        ) {
            "inline-srcdoc"
        } else {
            // The renderable signature is used first, and the raw content signature when it is
            // blank.
            source.previewRenderableSignature.ifBlank { source.rawContentSignature }
        }
        return listOf(
            envelope?.ref?.artifactId.orEmpty(),
            state.token?.sourceGeneration?.toString().orEmpty(),
            envelope?.ref?.artifactOutputId.orEmpty(),
            envelope?.ref?.editFileId.orEmpty(),
            envelope?.ref?.versionId.orEmpty(),
            source.sourceFileUrl,
            mode,
        ).joinToString("|")
    }

    /** Title of the code block: source title, then state title, then the default text. */
    private fun resolveTitle(state: ArtifactDocumentUiState): String {
        // Blank titles are skipped at each level, so whitespace never becomes the block title.
        val sourceTitle = state.source?.title
        if (sourceTitle != null && sourceTitle.isNotBlank()) {
            return sourceTitle
        }
        val stateTitle = state.title
        if (stateTitle.isNotBlank()) {
            return stateTitle
        }
        return getString(ResourceIds.artifactCodeDefaultTitle)
    }

    private fun ArtifactDocumentUiState.hasDocumentTitle(): Boolean {
        // Both parts are needed: the envelope must be of Detail kind and must carry a non-blank
        // title.
        return sourceEnvelope?.sourceKind == ArtifactDetailLevel.Detail && !sourceEnvelope?.ref?.title.isNullOrBlank()
    }

    /** Error reason reported to the host for the given content state. */
    private fun ArtifactDocumentUiState.resolveErrorReason(contentState: ArtifactContentState): String {
        // The special reason is used only while loading, with no source and no detail title, for
        // an envelope that is a detail view; every other case uses the generic mapping.
        if (contentState == ArtifactContentState.Loading && source == null && !hasDocumentTitle()) {
            val envelope = sourceEnvelope
            if (envelope != null && envelope.isDetailView()) {
                return "detail_initial_pending"
            }
        }
        return contentState.toErrorReason()
    }

    /**
     * Loading and Ready report an empty reason; only Unsupported and Error carry a value.
     */
    private fun ArtifactContentState.toErrorReason(): String {
        return when (this) {
            ArtifactContentState.Unsupported -> "unsupported_preview"
            ArtifactContentState.Error -> "network_error"
            ArtifactContentState.Loading,
            ArtifactContentState.Ready,
            -> ""
        }
    }

    /** Parses a tab name sent by the host, falling back to [ArtifactTab.Preview]. */
    private fun parseArtifactTab(tabName: String?): ArtifactTab {
        // valueOf is case-sensitive and throws for unknown names, including the empty string used
        // for null; runCatching turns each of these into Preview.
        return runCatching { ArtifactTab.valueOf(tabName ?: "") }.getOrDefault(ArtifactTab.Preview)
    }

    /**
     * Decides whether the preview child has enough content to render.
     */
    private fun isPreviewable(source: ArtifactDocumentSource): Boolean {
        // Markdown counts as previewable even when empty. HTML needs preview HTML, or blank code
        // with an http(s) URL.
        return source.format == ArtifactDocumentFormat.Markdown ||
            source.previewHtmlSource.isNotBlank() ||
            (source.rawCode.isBlank() && source.sourceFileUrl.isHttpUrl())
    }

    private fun String.isHttpUrl(): Boolean {
        val trimmed = trim()
        return trimmed.startsWith("https://", ignoreCase = true) || trimmed.startsWith("http://", ignoreCase = true)
    }

    /**
     * Returns the trimmed URL, or null for anything that is not http(s).
     */
    private fun String.normalizeHttpUrlOrNull(): String? {
        val trimmed = trim()
        if (trimmed.isHttpUrl()) {
            return trimmed
        }
        return null
    }

    /** Returns true when the document is still streaming (mid-generation). */
    private fun isStreaming(state: ArtifactDocumentUiState): Boolean {
        return state.loadMode == ArtifactLoadMode.StreamingInProgress
    }

    /** True when the scroll position is within 24dp of the bottom. */
    private fun ScrollView.isScrollAtBottom(): Boolean {
        // No child counts as at the bottom, so the first content to arrive can start auto-scroll.
        // For example, at density 2.75 the threshold is 66px; scrollY 900 plus height 1000 is at
        // least 1966 minus 66, so this returns true.
        val child = getChildAt(0) ?: return true
        val threshold = (24 * this@ArtifactDocumentFamilyFragment.resources.displayMetrics.density).toInt()
        return scrollY + height >= child.height - threshold
    }

    /** True when the scroll position is within 24dp of the bottom. */
    private fun NestedScrollView.isNestedScrollAtBottom(): Boolean {
        // Same rule as isScrollAtBottom, applied to the Markdown NestedScrollView.
        val child = getChildAt(0) ?: return true
        val threshold = (24 * this@ArtifactDocumentFamilyFragment.resources.displayMetrics.density).toInt()
        return scrollY + height >= child.height - threshold
    }

    private fun ScrollView.postScrollToBottom() {
        // post runs after the new content is laid out, so fullScroll sees the new height.
        post { fullScroll(View.FOCUS_DOWN) }
    }

    private fun NestedScrollView.postNestedScrollToBottom() {
        post { fullScroll(View.FOCUS_DOWN) }
    }

    /** Lazily creates the markdown style config once and reuses it across renders. */
    private fun getMarkdownOptions(): SkyMarkdownConfig {
        // The cache is cleared in onDestroyView, so a new view rebuilds the config from its own
        // context.
        return cachedMarkdownOptions ?: ArtifactMarkdownActions.createDefaultStyle(requireContext()).also {
            cachedMarkdownOptions = it
        }
    }

    /** Lazily builds the markdown callbacks once and reuses them across renders. */
    private fun getMarkdownPlugins(): SkyMarkdownCallbacks {
        // These are built once per view and passed to setMarkdown on every Markdown render.
        return cachedMarkdownPlugins ?: ArtifactMarkdownActions.createMarkdownConfig(
            requireContext()
        ).also {
            cachedMarkdownPlugins = it
        }
    }

    /**
     * The event keys must match the keys the host uses on the same fragment manager; the extra
     * keys define the bundle layout on both sides.
     */
    companion object {
        private const val TAB_EVENT_KEY = "artifact_document_tab"
        private const val ACTION_STATE_EVENT_KEY = "artifact_document_action_state"
        private const val WEB_GUIDE_STATE_EVENT_KEY = "artifact_document_web_guide_state"
        private const val WEB_GUIDE_ACTION_EVENT_KEY = "artifact_document_web_guide_action"
        private const val DOCUMENT_ACTION_EVENT_KEY = "artifact_document_action"
        private const val DOCUMENT_FEEDBACK_STATE_EVENT_KEY = "artifact_document_state"
        private const val TAG_HTML_PREVIEW_FRAGMENT = "artifact_document_html_preview"

        private const val ACTION_EXTRA_KEY = "action"
        private const val SELECTED_TAB_EXTRA_KEY = "selected_tab"
        private const val WEB_GUIDE_ACTION_EXTRA_KEY = "web_guide_action"
        private const val WEB_GUIDE_ACTION_COPY = "web_guide_copy"
        private const val WEB_GUIDE_ACTION_CLOSE = "web_guide_close"
        private const val WEB_GUIDE_ACTION_OFFICIAL_LINK = "web_guide_official_link"

        private const val WEB_GUIDE_VISIBLE_EXTRA_KEY = "web_guide_visible"
        private const val WEB_GUIDE_COPY_AVAILABLE_EXTRA_KEY = "web_guide_copy_available"
        private const val WEB_GUIDE_DOMAIN_EXTRA_KEY = "web_guide_domain"
        private const val WEB_GUIDE_URL_EXTRA_KEY = "web_guide_url"

        /**
         * Compared with rawCode.length, so it counts characters, not bytes.
         */
        private const val INLINE_PREVIEW_SIZE_LIMIT = 102400

        /**
         * The fragment takes no arguments; all its input arrives through the view models and
         * fragment results.
         */
        fun newInstance(): ArtifactDocumentFamilyFragment = ArtifactDocumentFamilyFragment()
    }
}
