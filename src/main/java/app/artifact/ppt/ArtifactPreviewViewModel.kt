/*
 * Holds the PPT preview screen state in one StateFlow and rebuilds it whenever onChildStateChanged
 * receives a new child input. Each rebuild works out a load mode. It merges the aggregate source
 * with a retained cache entry when their identities match, then picks a content state. When the
 * source has page URLs but no HTML or code, it launches a page fetch through PptPageLoader. The
 * fetched result is folded back in only if the state still carries the same token and page URLs.
 * The cache field is shared by both paths: every rebuild rewrites it, and so does each fetch
 * result that is applied.
 */
package app.artifact.ppt

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.artifact6.ArtifactCodeBlock
import app.artifact6.ArtifactFetcher
import artifact.family.ArtifactFamily
import artifact.family.ArtifactFamilyChildInput
import artifact.family.ArtifactFamilyRenderToken
import artifact.preview.isDetailView
import artifact.preview.ArtifactFamilyBottomActionState
import artifact.preview.ArtifactVisibilityState
import artifact.preview.SkeOfficePreviewResolver
import com.cybetor.core.models.artifact.ArtifactContentPhase
import com.cybetor.core.models.artifact.ArtifactTab
import com.altavik.shared.artifact.family.ArtifactFamilySourceIdentity
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ArtifactPreviewViewModel(
    private val pageLoader: PptPageLoader,
) : ViewModel() {
    /**
     * The no-argument form wires in a fetcher that returns null for every URL. With it, fetchPages
     * yields no pages, so any page load it starts stops at the empty-result check without touching
     * state or cache.
     */
    constructor() : this(
        pageLoader =
            PptPageLoader(
                fetcher =
                    object : ArtifactFetcher {
                        override suspend fun fetchArtifact(url: String, maxBytes: Long): String? = null
                    },
            ),
    )

    private val _state = MutableStateFlow(ArtifactPptUiState())
    val state: StateFlow<ArtifactPptUiState> = _state.asStateFlow()
    /**
     * Only the latest page fetch is tracked, and onChildStateChanged cancels it before each
     * rebuild.
     */
    private var loadJob: Job? = null
    /**
     * Last retained source together with its identity and page list. Both the rebuild and the
     * fetch path consult it as a fallback. It becomes null when a rebuild produces no source.
     */
    private var cache: RetainedPptSource? = null

    /**
     * Fetches the given page URLs, then merges the fetched HTML into the current source as code
     * blocks. token and pageUrls are the values the state held at launch, and they serve as the
     * staleness check below.
     */
    private fun startPageLoad(
        token: ArtifactFamilyRenderToken,
        pageUrls: List<String>,
        baseName: String,
    ) {
        loadJob =
            viewModelScope.launch {
                val result = pageLoader.fetchPages(pageUrls = pageUrls, baseName = baseName)
                // An empty result leaves state and cache untouched. This happens when every URL
                // was filtered out or every fetch failed.
                if (result.pages.isEmpty()) return@launch
                // Fetched pages apply only while the state still shows the same token and page list.
                _state.update { current ->
                    if (current.token != token ||
                        current.source
                            ?.pageUrls != pageUrls || current.source == null ||
                        current.sourceEnvelope == null
                    ) {
                        return@update current
                    }
                    val source = current.source
                    val envelope = current.sourceEnvelope
                    val sourceIdentity =
                        ArtifactFamilySourceIdentity.fromToken(
                            token = token,
                            family = ArtifactFamily.Ppt,
                            source = envelope,
                        )
                    // A retained source is used as the base only when it has the same source
                    // identity and a page list prefix-related to the fetched URLs. Otherwise the
                    // state's own source is used.
                    val fallback =
                        cache?.takeIf {
                            it.sourceIdentity.sameSourceAs(sourceIdentity) &&
                                it.pageIdentity.isPrefixRelated(pageUrls)
                        }
                    val baseSource = fallback?.source ?: source
                    // The state receives the trimmed copy, while the cache below keeps the
                    // untrimmed copy with all fetched code blocks.
                    val updatedSource =
                        baseSource.copy(codeBlocks = result.codeBlocks)
                            .let { PptRenderPolicy.trimSource(it, envelope.isRefReady) }
                    // When a cache entry exists, its identity is merged with the new one. The page
                    // identity comes from the envelope's pages and falls back to the fetched URLs
                    // when that list is empty.
                    cache = RetainedPptSource(
                        sourceIdentity = cache?.sourceIdentity?.mergeWith(sourceIdentity)
                            ?: sourceIdentity,
                        pageIdentity = PptRenderPolicy.pagesFor(envelope)
                            .ifEmpty { pageUrls },
                        source = baseSource.copy(codeBlocks = result.codeBlocks),
                        softInterceptHit = envelope.isRefReady,
                    )
                    // Applied fetched pages always make the content Ready. Tabs are shown only if
                    // the trimmed source has code content.
                    current.copy(
                        contentState = ContentState.Ready,
                        showTabs = PptRenderRules.hasCodeContent(updatedSource),
                        source = updatedSource,
                    )
                }
            }
    }

    fun setContentState(state: ArtifactFamilyBottomActionState) {
        _state.update { it.copy(bottomActionState = state) }
    }

    /**
     * Acts only when previewKey matches the current office preview; a mismatched or absent preview
     * leaves state unchanged. On a match it drops the office preview and turns off tabs, render
     * readiness and the generating indicator.
     */
    fun markPreviewUnsupported(previewKey: String) {
        _state.update { current ->
            if (current.officeHtmlPreview?.previewKey != previewKey) {
                current
            } else {
                current.copy(
                    contentState = ContentState.Unsupported,
                    showTabs = false,
                    previewRenderReady = false,
                    generatingLoading = ArtifactVisibilityState.Hidden,
                    officeHtmlPreview = null,
                )
            }
        }
    }

    /**
     * Uses the same key guard as markPreviewUnsupported. On a match, only previewRenderReady
     * changes, and it is set to true.
     */
    fun hidePreview(previewKey: String) {
        _state.update { prev ->
            if (prev.officeHtmlPreview?.previewKey != previewKey) {
                prev
            } else {
                prev.copy(
                    previewRenderReady = true,
                )
            }
        }
    }

    fun setReady(ready: Boolean) {
        _state.update { it.copy(previewRenderReady = ready) }
    }

    /**
     * The Code tab cannot be selected while tabs are hidden. For example, selecting Code with
     * showTabs false stores Preview instead; any other request is stored as given.
     */
    fun selectTab(tab: ArtifactTab) {
        _state.update { current ->
            val nextTab =
                if (tab == ArtifactTab.Code &&
                    !current.showTabs
                ) {
                    ArtifactTab.Preview
                } else {
                    tab
                }
            current.copy(selectedTab = nextTab)
        }
    }

    /**
     * Rebuilds the whole UI state from one child input in a single synchronous pass and assigns it
     * at once. Afterwards it may start a page fetch, which is the only asynchronous step.
     */
    fun onChildStateChanged(childState: ArtifactFamilyChildInput) {
        val source = childState.source
        val token = childState.token
        val current = _state.value
        val sourceIdentity =
            ArtifactFamilySourceIdentity.fromToken(
                token = token,
                family = childState.family,
                source = source,
            )
        val sourcePages = PptRenderPolicy.pagesFor(source)
        // Any in-flight fetch from an earlier input is cancelled before the rebuild, so its result
        // cannot land on the new state. The token and page check inside startPageLoad acts as a
        // second guard.
        loadJob?.cancel()
        // Streaming maps to StreamingInProgress. Finalized maps to FinalArtifact when there are no
        // aggregate entries and to StreamingFinalized otherwise. Every other phase maps to
        // FinalArtifact.
        val loadMode =
            when (source.phase) {
                ArtifactContentPhase.Streaming -> ArtifactLoadMode.StreamingInProgress
                ArtifactContentPhase.Finalized ->
                    if (source.aggregateEntries.isEmpty()) {
                        ArtifactLoadMode.FinalArtifact
                    } else {
                        ArtifactLoadMode.StreamingFinalized
                    }

                else -> ArtifactLoadMode.FinalArtifact
            }
        // Aggregate code blocks are copied field by field into ArtifactCodeBlock values for the
        // builder.
        val aggregateCodeBlocks =
            source.aggregate.codeBlocks.map {
                ArtifactCodeBlock(
                    id = it.id,
                    title = it.title,
                    language = it.language,
                    code = it.code,
                    pageNum = it.pageNum,
                )
            }
        // True only while streaming and before the final artifact has arrived. It is passed to the
        // builder as useCurrentFormatWhenUnspecified.
        val hasPendingContent = loadMode == ArtifactLoadMode.StreamingInProgress &&
            !source.generationProgress.finalArtifactReceived
        val aggregatedSource =
            ArtifactPptSourceBuilder.build(
                renderInfo = source,
                runtimePageHtmls = source.aggregate.pageHtmls,
                codeBlocks = aggregateCodeBlocks,
                preferRuntimeHtmlPages = false,
                useCurrentFormatWhenUnspecified = hasPendingContent,
            )
        // The cache entry is reused only if it matches the current identity and page list, judged
        // together with the source's final-authority and retained-content flags.
        val fallbackSource =
            cache
                ?.takeIf {
                    it.matches(
                        currentIdentity = sourceIdentity,
                        currentPageIdentity = sourcePages,
                        hasFinalAuthority = source.hasFinalAuthority,
                        hasRetainedAggregateContent = source.hasRetainedAggregateContent,
                    )
                }
        // nextSource is the value cached below, and renderSource is its trimmed form used for
        // display and page counts. Both are null when mergeFilters returns null.
        val nextSource = SearchFilterKt.mergeFilters(aggregatedSource, fallbackSource?.source)
        val renderSource = nextSource?.let { PptRenderPolicy.trimSource(it, source.isRefReady) }
        // The office preview is built only under three conditions: there is no render source, the
        // phase is Finalized, and the view is not a detail view. In every other case it is null.
        val officeSource =
            if (renderSource == null &&
                source.phase == ArtifactContentPhase.Finalized &&
                !source.isDetailView()
            ) {
                SkeOfficePreviewResolver.buildPreview(
                    ref = source.ref,
                    allowPptx = true,
                    interactionDisabled = source.isRefReady,
                )
            } else {
                null
            }
        // The cache is replaced on every call and becomes null when nextSource is null. Its page
        // identity uses the source's pages, falling back to the retained entry's pages, then
        // nextSource's own URLs, then an empty list.
        cache =
            nextSource?.let {
                RetainedPptSource(
                    sourceIdentity =
                        fallbackSource?.sourceIdentity?.mergeWith(
                            sourceIdentity,
                        ) ?: sourceIdentity,
                    pageIdentity =
                        sourcePages.ifEmpty {
                            fallbackSource?.pageIdentity
                                ?: nextSource?.pageUrls
                                ?: emptyList()
                        },
                    source = nextSource,
                    softInterceptHit = source.isRefReady,
                )
            }
        // These three flags decide whether an earlier previewRenderReady survives the rebuild.
        val retainedMatches = fallbackSource != null
        val officeMatches =
            officeSource != null &&
                current.officeHtmlPreview?.previewKey == officeSource.previewKey
        val sameToken = current.token == token
        val pptHtmlList = renderSource?.pageHtmls.orEmpty()
        val pptPageUrls = renderSource?.pageUrls.orEmpty()
        val pptCodeBlocks = renderSource?.codeBlocks.orEmpty()
        val pageCountState =
            ArtifactPptPageCounter.buildPageCountState(
                loadMode = loadMode,
                pageHtmls = pptHtmlList,
                pageUrls = pptPageUrls,
                codeBlocks = pptCodeBlocks,
                generationProgress = source.generationProgress,
                isMember = source.isRefReady,
            )
        // A positive placeholder count from the counter wins; a count of zero or below falls back
        // to SearchFilterKt.computeScore.
        val resolvedPageCount =
            pageCountState.placeholderPageCount.takeIf { it > 0 }
                ?: SearchFilterKt.computeScore(source, renderSource)
        // Branch order matters. A render source with retained aggregate content is Ready even in a
        // Failed or Canceled phase, while a render source without retained content in those phases
        // gives Error. Without a render source, an office preview gives Ready, and streaming or a
        // detail view gives PreviewSkeleton.
        val contentState =
            when {
                renderSource != null && source.hasRetainedAggregateContent -> ContentState.Ready
                source.phase == ArtifactContentPhase.Failed ||
                    source.phase == ArtifactContentPhase.Canceled -> ContentState.Error

                renderSource != null -> ContentState.Ready
                officeSource != null -> ContentState.Ready
                source.phase == ArtifactContentPhase.Streaming ||
                    source.isDetailView() -> ContentState.PreviewSkeleton

                else -> ContentState.Unsupported
            }
        val showPreviewWebView =
            PptRenderRules.isReadyForRender(
                renderInfo = source,
                source = renderSource,
                loadMode = loadMode,
                contentState = contentState,
            )
        // Pages are fetched only when the source has neither page HTML nor code to show.
        val shouldBootstrapPages =
            renderSource?.pageHtmls?.isEmpty() == true &&
                renderSource.codeBlocks.all {
                    // all returns true for an empty list, so a source with no code blocks also
                    // qualifies.
                    it.code.isBlank()
                } &&
                PptRenderPolicy.needsPptPreview(source, renderSource.pageUrls)
        // A blank title falls back to the file name.
        val title = source.ref.title.ifBlank { source.ref.fileName }
        // previewRenderReady stays true only if three things hold: it was already true, either the
        // cache or the office preview key matched, and the token is unchanged. Otherwise it resets
        // to false.
        val outputState =
            current.copy(
                title = title,
                loadMode = loadMode,
                contentState = contentState,
                selectedTab =
                    when {
                        // When the web view is not shown, the tab is forced to Preview, the same
                        // rule selectTab applies.
                        !showPreviewWebView -> ArtifactTab.Preview
                        else -> current.selectedTab
                    },
                showTabs = showPreviewWebView,
                finalArtifactResolved = source.phase == ArtifactContentPhase.Finalized,
                previewRenderReady = current.previewRenderReady && (retainedMatches || officeMatches) && sameToken,
                placeholderPageCount = resolvedPageCount,
                generatingLoading = SearchFilterKt.buildResult(pageCountState, contentState),
                bottomActionState = current.bottomActionState,
                source = renderSource,
                officeHtmlPreview = officeSource,
                sourceEnvelope = source,
                token = token,
                contentRevision = childState.contentRevision,
                contentRenderSignature = childState.contentRenderSignature,
            )
        // The state is published before the fetch starts, so the token and page list that the
        // fetch later checks against are already in place.
        _state.value = outputState
        if (shouldBootstrapPages) {
            // requireNotNull cannot throw here, because shouldBootstrapPages is true only when
            // renderSource is non-null.
            startPageLoad(
                token = token,
                pageUrls = renderSource?.pageUrls.orEmpty(),
                baseName = requireNotNull(renderSource).fileType,
            )
        }
    }
}
