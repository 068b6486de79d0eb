/*
 * Coordinates the artifact detail page: open() resets shared state, shows the request at once and
 * launches up to three coroutines: a cached preview load, a download-tracker watcher and, for
 * ChatV2 requests with session and group keys, a runtime snapshot watcher. Every path writes into
 * stateFlow through updateState, which derives the whole UI state from a request plus the shared
 * pages list and the last runtime snapshot. The two nested collectors hold the view model and use
 * its accessors to read and replace request, pages, snapshot and render signature. loadGeneration
 * lets a superseded preview load drop its result. Menu handlers turn clicks into side effects sent
 * through a buffered channel exposed as uiEvent, and do nothing until a request has been opened.
 */
package com.altavik.shared.artifact.internal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.artifact6.ArtifactCodeBlock
import app.artifact6.ArtifactDownloadRequestFactory
import app.artifact6.ArtifactDownloadTracker
import app.artifact6.ArtifactPreviewResolver
import app.artifact6.ArtifactSoftInterceptPolicy
import app.artifact6.ArtifactUiState
import app.publish.website.ArtifactWebsitePublishInfo
import app.env.EnvironmentResolver
import app.publish.website.RemoteApi
import artifactruntime.ArtifactRuntimeCollector
import com.altavik.shared.artifact.internal.website.ArtifactWebsiteScope
import com.cybetor.core.models.artifact.ArtifactActionAvailability
import com.cybetor.core.models.artifact.ArtifactContentPhase
import com.cybetor.core.models.artifact.ArtifactEntryMode
import com.cybetor.core.models.artifact.ArtifactPreviewSpec
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.time.Clock
import app.artifact6.ArtifactLoadedData
import app.artifact6.ArtifactPreviewLoader
import app.artifact6.ArtifactRequestMerger
import app.artifact6.ContentState
import com.cybetor.core.models.artifact.ArtifactOpenRequest
import com.cybetor.core.models.artifact.ArtifactRuntimeRef
import com.cybetor.core.models.artifact.ArtifactRuntimeSnapshot
import kotlinx.coroutines.flow.FlowCollector
import app.landemex.LogRegistry
import logging.Logger

/**
 * 详情页状态协调器。
 */
class ArtifactDetailViewModel(
    private val previewResolver: ArtifactPreviewResolver,
    private val softInterceptPolicy: ArtifactSoftInterceptPolicy,
    private val previewLoader: ArtifactPreviewLoader,
    private val runtimeCollector: ArtifactRuntimeCollector,
    private val downloadTracker: ArtifactDownloadTracker,
    private val environmentResolver: EnvironmentResolver,
    private val clock: Clock,
    private val remoteApi: RemoteApi,
) : ViewModel() {

    /**
     * Single source of UI state; updateState and both collectors write it with copy, so any field
     * a writer does not set keeps its previous value.
     */
    val stateFlow = MutableStateFlow(ArtifactUiState())
    val uiState: StateFlow<ArtifactUiState> = stateFlow.asStateFlow()

    /**
     * Buffered so send rarely suspends; receiveAsFlow hands each effect to one collector only, not
     * to every subscriber.
     */
    private val events = Channel<ArtifactSideEffect>(Channel.BUFFERED)
    val uiEvent: Flow<ArtifactSideEffect> = events.receiveAsFlow()

    /**
     * Incremented once per open; invokeCoroutine compares its captured value with this. Example:
     * open A takes 1, open B takes 2, and A's load finishing afterwards sees 1 != 2 and returns
     * without touching state.
     */
    var loadGeneration = 0
    /**
     * Set in open, cleared by the matching preview load or a finalized snapshot; it reaches the UI
     * only on the next updateState call.
     */
    var loading = false
    /**
     * Page contents handed to previewResolver, so the preview follows whatever was last stored
     * here by open, the preview load or a snapshot.
     */
    var pages: List<String> = emptyList()

    /**
     * The request currently shown; a snapshot can replace it with a request merged from the
     * snapshot.
     */
    private var request: ArtifactOpenRequest? = null
    /**
     * Checked before the base request when a snapshot arrives; open and commitMerge reset it to
     * null.
     */
    private var pending: ArtifactOpenRequest? = null
    /**
     * Last runtime snapshot; its streaming flag is ORed into the UI streaming flag by updateState.
     */
    private var runtimeSnapshot: ArtifactRuntimeSnapshot? = null
    /**
     * Signature of the last snapshot render; used to skip identical renders and, on a preview
     * cache miss, to keep what a snapshot already showed.
     */
    private var renderState: DetailRenderState? = null
    private var cachedContent: String? = null
    private var cachedPageContent: List<String>? = null
    private var pageUrls: List<String> = emptyList()
    /**
     * Open time in clock milliseconds, used for elapsedMs in displayText.
     */
    private var openedAt = 0L
    /**
     * Jobs of the current open, cancelled by the next open.
     */
    private var jobs: List<Job> = emptyList()

    /** The signature of what was last rendered from a runtime snapshot. */
    data class DetailRenderState(
        val pageUrls: List<String>,
        val request: ArtifactOpenRequest,
        val pages: List<String>,
        val codeBlocks: List<ArtifactCodeBlock>,
        val fallbackCode: String,
        val runtimePhase: ArtifactContentPhase,
        val runtimeFinalized: Boolean,
        val runtimeStreaming: Boolean,
        val baseContentState: ContentState,
    )

    /** What a runtime snapshot carries for the detail page. */
    data class RuntimeDetail(
        val pageHtmls: List<String>,
        val codeBlocks: List<ArtifactCodeBlock>,
        val contentText: String,
        val streaming: Boolean,
        val finalized: Boolean,
    )

    /** A runtime detail merged over what the page already shows. */
    data class MergeResult(
        val pages: List<String>,
        val codeBlocks: List<ArtifactCodeBlock>,
        val fallbackCode: String,
        val baseContentState: ContentState,
    )

    /**
     * Opens request: shows it at once, then loads the cached preview pages, and follows the
     * downloads and, for a chat v2 artifact, its runtime snapshots.
     */
    fun open(request: ArtifactOpenRequest) {
        // Cancelling first stops the previous request's collectors from writing into the shared
        // fields reset below.
        jobs.forEach { it.cancel() }
        openedAt = clock.millis()
        this.request = request
        pending = null
        runtimeSnapshot = null
        renderState = null
        pages = emptyList()
        loading = true
        // Set separately because updateState never touches isFavorite.
        stateFlow.update { it.copy(isFavorite = request.ref.isFavorite) }
        // pages is empty here, so the preview resolves without page content and the state shows
        // InitialLoading with no code.
        updateState(request, codeBlocks = emptyList(), contentState = ContentState.InitialLoading)
        // Captured before the launch so the load can later tell whether a newer open replaced it.
        val generation = ++loadGeneration
        val started = mutableListOf<Job>()
        started += viewModelScope.launch { invokeCoroutine(generation, request) }
        // Each emission from the tracker recomputes download entry visibility for this request.
        started += viewModelScope.launch { downloadTracker.scope().collect(ArtifactStateCollector(this@ArtifactDetailViewModel, request)) }
        // Null for other modes, so only ChatV2 requests follow runtime snapshots.
        val ref = runtimeRefOf(request)
        if (ref != null) {
            started += viewModelScope.launch {
                runtimeCollector.observe(ref).collect(ArtifactSnapshotCollector(this@ArtifactDetailViewModel, request, ref))
            }
        }
        jobs = started
    }

    /**
     * Returns null unless the mode is ChatV2 and both sessionId and artifactGroupKey are
     * non-blank.
     */
    private fun runtimeRefOf(request: ArtifactOpenRequest): ArtifactRuntimeRef? {
        if (request.mode != ArtifactEntryMode.ChatV2) return null
        if (request.origin.sessionId.isBlank() || request.artifactGroupKey.isBlank()) return null
        return ArtifactRuntimeRef(
            sessionId = request.origin.sessionId,
            artifactGroupKey = request.artifactGroupKey,
            artifactId = request.ref.artifactId,
            fileId = request.ref.fileId,
        )
    }

    /**
     * Rebuilds the whole UI state from request and shared fields; omitting codeBlocks keeps the
     * blocks already shown, and contentState defaults to Ready.
     */
    fun updateState(
        request: ArtifactOpenRequest,
        codeBlocks: List<ArtifactCodeBlock> = stateFlow.value.codeBlocks,
        fallbackCode: String = "",
        contentState: ContentState = ContentState.Ready,
    ) {
        // Depends on pages, so callers must store pages before calling.
        val preview = previewResolver.resolvePreview(request, pages)
        val canDownload = ArtifactDownloadRequestFactory.canDownload(request)
        // Blocks "a" and "b" give "a\n\nb"; with no blocks or only blank code the result is
        // fallbackCode.
        val codeText = codeBlocks.joinToString("\n\n") { it.code }.ifBlank { fallbackCode }
        stateFlow.update { old ->
            old.copy(
                mode = request.mode,
                title = request.ref.title.ifBlank { request.ref.fileName },
                fileType = request.ref.fileType,
                loading = loading,
                streaming = request.isStreaming || runtimeSnapshot?.streaming == true,
                contentState = contentState,
                preview = preview,
                codeText = codeText,
                codeBlocks = codeBlocks,
                actionAvailability = ArtifactActionAvailability(
                    canQuote = !request.disableQuote,
                    canDownload = canDownload,
                    canShare = !request.isShare,
                    canSaveToKnowledge = request.ref.fileId.isNotBlank(),
                    canReport = request.origin.sessionId.isNotBlank(),
                ),
                softIntercept = softInterceptPolicy.buildInterceptSpec(request),
                showDownloadedFilesEntry = downloadEntryVisible(request),
                isDownloading = downloadTracker.isDownloading(request.downloadStatusKey),
                canShowMoreMenu = true,
                showDownloadInMoreMenu = canDownload,
            )
        }
    }

    /**
     * Same rule as canDownload; also used by ArtifactStateCollector.
     */
    fun downloadEntryVisible(request: ArtifactOpenRequest): Boolean =
        ArtifactDownloadRequestFactory.canDownload(request)

    /**
     * Compares a given preview with the one resolved from the current pages; only gates the
     * null-snapshot log.
     */
    fun isSamePreview(request: ArtifactOpenRequest, preview: ArtifactPreviewSpec): Boolean =
        previewResolver.resolvePreview(request, pages) == preview

    /** A shown result is kept when a runtime snapshot goes away. */
    fun keepCurrent(): Boolean =
        stateFlow.value.contentState == ContentState.Ready && (pages.isNotEmpty() || stateFlow.value.codeBlocks.isNotEmpty())

    /**
     * Accessors let the nested collectors, which hold this view model, read and replace its
     * private state.
     */
    fun currentRequest(): ArtifactOpenRequest? = request
    fun setCurrentRequest(value: ArtifactOpenRequest) { request = value }
    fun pendingRequest(): ArtifactOpenRequest? = pending
    fun setRuntimeSnapshot(value: ArtifactRuntimeSnapshot?) { runtimeSnapshot = value }
    fun setRenderState(value: DetailRenderState?) { renderState = value }
    fun lastRenderState(): DetailRenderState? = renderState
    fun setCachedContent(value: String?) { cachedContent = value }
    fun setCachedPageContent(value: List<String>?) { cachedPageContent = value }

    /**
     * True when the snapshot has no group key or the same one as the request; it only decides
     * whether a log line is written.
     */
    fun shouldLogRuntime(request: ArtifactOpenRequest, snapshot: ArtifactRuntimeSnapshot): Boolean =
        snapshot.ref.artifactGroupKey.isBlank() || snapshot.ref.artifactGroupKey == request.artifactGroupKey

    /**
     * Example: [" a ", ""] plus ["a", "b"] gives ["a", "b"]; trimmed, empties dropped, first
     * occurrence kept with ppt URLs first.
     */
    fun buildPageUrls(pptPageUrls: List<String>, artifactPageUrls: List<String>): List<String> =
        (pptPageUrls + artifactPageUrls).map { it.trim() }.filter { it.isNotEmpty() }.distinct()

    /**
     * Blank block ids become groupKey_index, e.g. group "g" and the third block give "g_2"; index
     * counts all blocks, not just blank ones.
     */
    fun resolveDetail(snapshot: ArtifactRuntimeSnapshot, request: ArtifactOpenRequest): RuntimeDetail =
        RuntimeDetail(
            pageHtmls = snapshot.pageHtmls,
            codeBlocks = snapshot.codeBlocks.mapIndexed { index, block ->
                ArtifactCodeBlock(
                    id = block.id.ifBlank { "${request.artifactGroupKey}_$index" },
                    title = block.title,
                    language = block.language,
                    code = block.code,
                    pageNum = block.pageNum,
                )
            },
            contentText = snapshot.contentText,
            streaming = snapshot.streaming,
            finalized = snapshot.finalized,
        )

    /** Runtime content wins where it has any; otherwise what is shown stays. */
    fun mergeDetail(detail: RuntimeDetail, request: ArtifactOpenRequest): MergeResult {
        // Blank page htmls are dropped; if none remain the pages already stored stay.
        val mergedPages = buildPages(detail.pageHtmls).ifEmpty { pages }
        val mergedBlocks = detail.codeBlocks.ifEmpty { stateFlow.value.codeBlocks }
        // Streaming wins while unfinalized; an unfinalized snapshot with no pages, blocks or text
        // is Streaming if the request streams, else PreviewSkeleton. Example: streaming false,
        // finalized false, all empty, request not streaming gives PreviewSkeleton. A finalized
        // snapshot is always Ready, even when empty.
        val state = when {
            detail.streaming && !detail.finalized -> ContentState.Streaming
            !detail.finalized && mergedPages.isEmpty() && mergedBlocks.isEmpty() && detail.contentText.isBlank() ->
                if (request.isStreaming) ContentState.Streaming else ContentState.PreviewSkeleton
            else -> ContentState.Ready
        }
        // The snapshot's contentText becomes fallbackCode, shown only when no block has code.
        return MergeResult(mergedPages, mergedBlocks, detail.contentText, state)
    }

    /**
     * Records caches and clears pending without touching stateFlow; the caller renders afterwards.
     */
    fun commitMerge(request: ArtifactOpenRequest, snapshot: ArtifactRuntimeSnapshot, pageUrls: List<String>, result: MergeResult) {
        this.pageUrls = pageUrls
        cachedContent = result.fallbackCode
        cachedPageContent = result.pages
        pending = null
        // A finalized snapshot ends the loading phase.
        if (snapshot.finalized) loading = false
    }

    /**
     * True when at least one entry is non-blank; an empty list gives false.
     */
    fun hasValidPages(content: List<String>): Boolean = content.any { it.isNotBlank() }

    fun buildPages(content: List<String>): List<String> = content.filter { it.isNotBlank() }

    /**
     * Logs String.hashCode of the ids as unsigned hex, not the ids; equal ids give equal text.
     * Example: a hash of -1 prints "ffffffff".
     */
    fun refText(ref: ArtifactRuntimeRef): String =
        "session=${ref.sessionId.hashCode().toUInt().toString(16)} group=${ref.artifactGroupKey.hashCode().toUInt().toString(16)}"

    /**
     * Simple class name of the preview; an anonymous class gives an empty string.
     */
    fun previewText(preview: ArtifactPreviewSpec): String = preview::class.simpleName.orEmpty()

    fun snapshotText(snapshot: ArtifactRuntimeSnapshot): String =
        "phase=${snapshot.phase} streaming=${snapshot.streaming} finalized=${snapshot.finalized} pageUrls=${snapshot.pageUrls.size} pageHtmls=${snapshot.pageHtmls.size} codeBlocks=${snapshot.codeBlocks.size}"

    fun resolvedText(request: ArtifactOpenRequest): String =
        "mode=${request.mode} fileType=${request.ref.fileType} streaming=${request.isStreaming} pptPageUrls=${request.pptPageUrls.size} artifactPageUrls=${request.artifactPageUrls.size}"

    /**
     * elapsedMs counts from the last open.
     */
    fun displayText(result: MergeResult): String =
        "pages=${result.pages.size} codeBlocks=${result.codeBlocks.size} fallbackCode=${result.fallbackCode.length} state=${result.baseContentState} elapsedMs=${clock.millis() - openedAt}"

    /**
     * Launching keeps click handlers non-suspending; an effect still waiting when the scope is
     * cancelled is not delivered.
     */
    private fun send(effect: ArtifactSideEffect) {
        viewModelScope.launch { events.send(effect) }
    }

    /**
     * Toggles only local state; no effect is sent.
     */
    fun onMoreFavoriteClick() {
        stateFlow.update { it.copy(isFavorite = !it.isFavorite) }
    }

    /**
     * Like the other menu handlers, returns silently when nothing was opened.
     */
    fun onMoreSaveToKnowledgeClick() {
        val current = request ?: return
        send(ArtifactSideEffect.SaveToKnowledge(current))
    }

    fun onMoreDownloadClick() {
        val current = request ?: return
        // A null download request turns into DownloadUnavailable instead of opening options.
        val download = ArtifactDownloadRequestFactory.buildDownloadRequest(current)
        send(if (download == null) ArtifactSideEffect.DownloadUnavailable else ArtifactSideEffect.OpenDownloadOptions(download))
    }

    fun onMoreDownloadHistoryClick() {
        val current = request ?: return
        // A blank projectId is passed as null.
        send(ArtifactSideEffect.OpenDownloadedFiles(current.origin.projectId.ifBlank { null }, "artifact_detail"))
    }

    /**
     * The report sheet gets the code text currently shown.
     */
    fun onMoreReportClick() {
        val current = request ?: return
        val origin = current.origin
        send(
            ArtifactSideEffect.OpenReportSheet(
                sessionId = origin.sessionId,
                projectId = origin.projectId,
                questionId = origin.questionId,
                requestId = origin.conversationId,
                taskId = origin.taskId,
                copyText = stateFlow.value.codeText,
            ),
        )
    }

    /** The publish state of the artifact's website, read from the server. */
    suspend fun fetchWebsiteDomainState(artifactId: String): ArtifactWebsitePublishInfo? {
        // Without a session the server is not asked and null is returned.
        val sessionId = request?.origin?.sessionId.orEmpty()
        if (sessionId.isBlank()) return null
        // websiteId is null when no request is open or its ref has none.
        return remoteApi.sync(ArtifactWebsiteScope.create(sessionId, request?.ref?.websiteId), artifactId)
    }

    /**
     * Loads cached preview pages for one open and renders them unless a newer open began
     * meanwhile.
     */
    private suspend fun invokeCoroutine(
        generation: Int,
        request: ArtifactOpenRequest
    ) {
        // Any failure of the loader yields data built from the request alone, which counts as a
        // cache miss below, so the page still leaves InitialLoading.
        val localDataResult = runCatching { previewLoader.loadPreviewPages(request) }
        val localData = localDataResult.getOrElse { ArtifactLoadedData(request) }

        // A newer load has started since this one was launched; drop the stale result.
        if (generation != loadGeneration) return

        // Cleared only for the current generation; it shows on the UI with the updateState call
        // that follows.
        loading = false

        // Either code blocks or valid pages count as a hit. With neither, pages is left unchanged
        // and the state is marked Ready, or keeps what a runtime snapshot rendered meanwhile.
        val hasCacheHit = localData.codeBlocks.isNotEmpty() || hasValidPages(localData.pageContents)
        if (!hasCacheHit) {
            // Reuses the request, fallback code and content state of the last snapshot render, if
            // any; with none the request is shown as Ready with the current pages.
            val rendered = renderState
            updateState(
                rendered?.request ?: request,
                fallbackCode = rendered?.fallbackCode.orEmpty(),
                contentState = rendered?.baseContentState ?: ContentState.Ready,
            )
            return
        }

        // Stored before updateState because the preview is resolved from pages.
        pages = buildPages(localData.pageContents)

        // Defaults make this Ready with empty fallback code.
        updateState(
            request,
            codeBlocks = localData.codeBlocks
        )
    }
    // Bound references to Logger.d / Logger.w used by the diagnostic logging.
    class DiagDebugRefA(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.d(p1, p2, p3) }
    /**
     * Each of these wraps one Logger and forwards tag, message and throwable to its d method.
     */
    class DiagDebugRefB(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.d(p1, p2, p3) }
    class DiagDebugRefC(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.d(p1, p2, p3) }
    class DiagDebugRefD(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.d(p1, p2, p3) }
    class DiagDebugRefE(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.d(p1, p2, p3) }
    class DiagDebugRefF(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.d(p1, p2, p3) }
    class DiagDebugRefG(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.d(p1, p2, p3) }
    class DiagDebugRefH(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.d(p1, p2, p3) }
    class DiagDebugRefI(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.d(p1, p2, p3) }
    class DiagDebugRefJ(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.d(p1, p2, p3) }
    class DiagDebugRefK(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.d(p1, p2, p3) }
    class DiagDebugRefL(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.d(p1, p2, p3) }
    class DiagDebugRefM(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.d(p1, p2, p3) }
    /**
     * Same trim step that buildPageUrls applies to each URL.
     */
    object TrimRef : (String) -> String { override fun invoke(arg: String): String = arg.trim() }
    class DiagDebugRefN(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.d(p1, p2, p3) }
    /**
     * Same non-empty test that buildPageUrls applies after trimming.
     */
    object NotEmptyRef : (String) -> Boolean { override fun invoke(arg: String): Boolean = arg.isNotEmpty() }
    class DiagDebugRefO(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.d(p1, p2, p3) }
    class DiagDebugRefP(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.d(p1, p2, p3) }
    class DiagDebugRefQ(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.d(p1, p2, p3) }
    class DiagDebugRefR(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.d(p1, p2, p3) }
    class DiagDebugRefS(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.d(p1, p2, p3) }
    class DiagDebugRefT(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.d(p1, p2, p3) }
    /**
     * Unlike the debug wrappers, forwards to w.
     */
    class DiagWarnRefA(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.w(p1, p2, p3) }
    class DiagDebugRefU(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.d(p1, p2, p3) }
    class DiagDebugRefV(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.d(p1, p2, p3) }
    class DiagDebugRefW(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.d(p1, p2, p3) }
    /**
     * Also forwards to w.
     */
    class DiagWarnRefB(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.w(p1, p2, p3) }
    class DiagDebugRefY(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.d(p1, p2, p3) }
    /**
     * Ignores the emitted list's contents; each emission only recomputes download entry visibility
     * for the request it was created with.
     */
    class ArtifactStateCollector(
        private val vm: ArtifactDetailViewModel,
        private val baseRequest: ArtifactOpenRequest
    ) : FlowCollector<List<*>?> {

        // 监听已下载文件状态，将"文件下载入口"可见性合并到 UiState。
        override suspend fun emit(request: List<*>?) {
            // Compare-and-set loop: if another writer changes the state between read and set, the
            // copy is rebuilt from the newer value, so neither update is lost.
            val labStateFlow = vm.stateFlow
            while (true) {
                val old = labStateFlow.value
                val nextValue = old.copy(showDownloadedFilesEntry = vm.downloadEntryVisible(baseRequest))
                if (labStateFlow.compareAndSet(old, nextValue)) break
            }
        }

    }

    /**
     * Applies runtime snapshots for one open: null clears runtime content unless a result is
     * already shown, otherwise merges the snapshot into the request and renders unless nothing
     * changed.
     */
    class ArtifactSnapshotCollector(
        private val vm: ArtifactDetailViewModel,
        private val baseRequest: ArtifactOpenRequest,
        private val requestRef: ArtifactRuntimeRef
    ) : FlowCollector<ArtifactRuntimeSnapshot?> {
        /**
         * One wrapper per diagnostic event of this collector, all forwarding to d.
         */
        class SnapshotNullDiagRef(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.d(p1, p2, p3) }
        class SnapshotDiagRef(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.d(p1, p2, p3) }
        class MergeDiagRef(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.d(p1, p2, p3) }
        class RenderSkipDiagRef(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.d(p1, p2, p3) }

        override suspend fun emit(snapshot: ArtifactRuntimeSnapshot?) {
            if (snapshot == null) {
                // Logged only while the shown preview still matches the current pages and logging
                // is enabled with at least one logger.
                if (vm.isSamePreview(baseRequest, vm.stateFlow.value.preview) && (LogRegistry.isEnabled || LogRegistry.isDebug) && LogRegistry.loggers().isNotEmpty()) {
                    val message = "event=runtime_snapshot_null ref=${vm.refText(requestRef)} keepCurrent=${vm.keepCurrent()} uiContentState=${vm.stateFlow.value.contentState} preview=${vm.previewText(vm.stateFlow.value.preview)}"
                    LogRegistry.loggers().forEach { SnapshotNullDiagRef(it).invoke("artifact.detail.diag", message, null) }
                }
                // A Ready state with pages or code blocks is left as it is.
                if (vm.keepCurrent()) return

                // Drops every trace of the runtime so a later snapshot is rendered from scratch.
                vm.setRuntimeSnapshot(null)
                vm.setRenderState(null)
                vm.setCachedContent(null)
                vm.setCachedPageContent(null)
                vm.pages = emptyList()
                
                // Falls back to the request this collector was built with if none is current.
                val currentReq = vm.currentRequest() ?: baseRequest
                vm.setCurrentRequest(currentReq)
                
                // Called with defaults: the state becomes Ready, pages are empty and the code
                // blocks already shown stay.
                vm.updateState(currentReq)
                return
            }
            if (vm.shouldLogRuntime(baseRequest, snapshot) && (LogRegistry.isEnabled || LogRegistry.isDebug) && LogRegistry.loggers().isNotEmpty()) {
                val message = "event=runtime_snapshot ref=${vm.refText(requestRef)} snapshot=${vm.snapshotText(snapshot)}"
                LogRegistry.loggers().forEach { SnapshotDiagRef(it).invoke("artifact.detail.diag", message, null) }
            }
            // A pending request takes precedence over the base request as the starting point of
            // the merge.
            val pendingRequest = vm.pendingRequest() ?: baseRequest
            val request = ArtifactRequestMerger.mergeOpenRequest(pendingRequest, snapshot)
            // Built from the merged request, so URLs carried by the snapshot are included.
            val pageUrls = vm.buildPageUrls(request.pptPageUrls, request.artifactPageUrls)
            val detail = vm.resolveDetail(snapshot, request)
            val result = vm.mergeDetail(detail, request)
            if (vm.shouldLogRuntime(request, snapshot) && (LogRegistry.isEnabled || LogRegistry.isDebug) && LogRegistry.loggers().isNotEmpty()) {
                val message = "event=runtime_merge resolved=${vm.resolvedText(request)} pageUrls=${pageUrls.size} display=${vm.displayText(result)}"
                LogRegistry.loggers().forEach { MergeDiagRef(it).invoke("artifact.detail.diag", message, null) }
            }
            
            // Runs before the signature check, so caches, pending and loading update even when
            // rendering is skipped.
            vm.commitMerge(request, snapshot, pageUrls, result)
            
            // Includes phase, streaming and finalized flags, so a status change re-renders even
            // when the content is the same.
            val signature = DetailRenderState(
                pageUrls = pageUrls,
                request = request,
                pages = result.pages,
                codeBlocks = result.codeBlocks,
                fallbackCode = result.fallbackCode,
                runtimePhase = snapshot.phase,
                runtimeFinalized = snapshot.finalized,
                runtimeStreaming = snapshot.streaming,
                baseContentState = result.baseContentState
            )
            // Data class equality compares lists element by element; when equal, the UI is not
            // updated but snapshot, request and pages are still stored.
            if (vm.lastRenderState() == signature) {
                if (vm.shouldLogRuntime(request, snapshot) && (LogRegistry.isEnabled || LogRegistry.isDebug) && LogRegistry.loggers().isNotEmpty()) {
                    val message = "event=runtime_render_skip reason=same_signature ref=${vm.refText(requestRef)} contentState=${result.baseContentState} display=${vm.displayText(result)}"
                    LogRegistry.loggers().forEach { RenderSkipDiagRef(it).invoke("artifact.detail.diag", message, null) }
                }
                vm.setRuntimeSnapshot(snapshot)
                vm.setCurrentRequest(request)
                vm.pages = result.pages
                return
            }
            
            // Stored before updateState because it reads runtimeSnapshot for streaming and pages
            // for the preview.
            vm.setRuntimeSnapshot(snapshot)
            vm.setRenderState(signature)
            vm.setCurrentRequest(request)
            vm.pages = result.pages
            vm.updateState(
                request,
                codeBlocks = result.codeBlocks,
                fallbackCode = result.fallbackCode,
                contentState = result.baseContentState
            )
        }

    }

}
