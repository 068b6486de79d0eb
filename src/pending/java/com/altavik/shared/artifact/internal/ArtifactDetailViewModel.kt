package com.altavik.shared.artifact.internal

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
    private val platformContext: ArtifactPlatformContext,
    private val localLoader: ArtifactLocalLoader,
    private val remoteLoader: ArtifactRemoteLoader,
    private val previewLoader: ArtifactPreviewLoader
) {

    /**
     * Loads cached preview pages for request. The result is applied only if generation still
     * equals loadGeneration when the load finishes.
     */
    private suspend fun invokeCoroutine(
        generation: Int,
        request: ArtifactOpenRequest
    ) {
        // Any failure from the preview loader becomes an empty ArtifactLoadedData(request), so a
        // failed load is handled the same way as a cache miss.
        val localDataResult = runCatching { previewLoader.loadPreviewPages(request) }
        val localData = localDataResult.getOrElse { ArtifactLoadedData(request) }

        // A newer load has started since this one was launched; drop the stale result.
        if (generation != loadGeneration) return

        // This runs only after the generation check, so a stale load never clears the loading flag
        // of a newer load.
        loading = false

        // Either code blocks or valid pages count as a hit. With neither, the state is marked
        // Ready and pages is left unchanged.
        val hasCacheHit = localData.codeBlocks.isNotEmpty() || hasValidPages(localData.content)
        if (!hasCacheHit) {
            updateState(request, contentState = ContentState.Ready)
            return
        }

        pages = buildPages(localData.content)

        updateState(
            request,
            codeBlocks = localData.codeBlocks
        )
    }
    // Bound references to Logger.d / Logger.w used by the diagnostic logging.
    class DiagDebugRefA(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.d(p1, p2, p3) }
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
    object TrimRef : (String) -> String { override fun invoke(arg: String): String = arg.trim() }
    class DiagDebugRefN(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.d(p1, p2, p3) }
    object NotEmptyRef : (String) -> Boolean { override fun invoke(arg: String): Boolean = arg.isNotEmpty() }
    class DiagDebugRefO(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.d(p1, p2, p3) }
    class DiagDebugRefP(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.d(p1, p2, p3) }
    class DiagDebugRefQ(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.d(p1, p2, p3) }
    class DiagDebugRefR(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.d(p1, p2, p3) }
    class DiagDebugRefS(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.d(p1, p2, p3) }
    class DiagDebugRefT(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.d(p1, p2, p3) }
    class DiagWarnRefA(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.w(p1, p2, p3) }
    class DiagDebugRefU(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.d(p1, p2, p3) }
    class DiagDebugRefV(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.d(p1, p2, p3) }
    class DiagDebugRefW(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.d(p1, p2, p3) }
    class DiagWarnRefB(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.w(p1, p2, p3) }
    class DiagDebugRefY(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.d(p1, p2, p3) }
    /**
     * Ignores the emitted list. Each emission only recomputes download-entry visibility for
     * baseRequest.
     */
    class ArtifactStateCollector(
        private val vm: ArtifactDetailViewModel,
        private val baseRequest: ArtifactOpenRequest
    ) : FlowCollector<List<*>?> {

        // 监听已下载文件状态，将"文件下载入口"可见性合并到 UiState。
        override suspend fun emit(request: List<*>?) {
            val labStateFlow = vm.stateFlow
            // Compare-and-set retry: if another writer replaces the state between the read and the
            // write, the copy is rebuilt from the newer value, so that writer's change is not
            // lost.
            while (true) {
                val old = labStateFlow.value
                val nextValue = old.copy(showDownloadedFilesEntry = vm.downloadEntryVisible(baseRequest))
                if (labStateFlow.compareAndSet(old, nextValue)) break
            }
        }

    }

    /**
     * Turns runtime snapshots into detail UI state. A null snapshot clears the runtime-derived
     * state unless keepCurrent() holds.
     */
    class ArtifactSnapshotCollector(
        private val vm: ArtifactDetailViewModel,
        private val baseRequest: ArtifactOpenRequest,
        private val requestRef: ArtifactRuntimeRef
    ) : FlowCollector<ArtifactRuntimeSnapshot?> {
        class SnapshotNullDiagRef(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.d(p1, p2, p3) }
        class SnapshotDiagRef(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.d(p1, p2, p3) }
        class MergeDiagRef(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.d(p1, p2, p3) }
        class RenderSkipDiagRef(private val receiver: Logger) : Function3<String, String, Throwable?, Unit> { override fun invoke(p1: String, p2: String, p3: Throwable?) = receiver.d(p1, p2, p3) }

        override suspend fun emit(snapshot: ArtifactRuntimeSnapshot?) {
            if (snapshot == null) {
                // The message is built only when the preview matches baseRequest, logging is
                // enabled and at least one logger is registered.
                if (vm.isSamePreview(baseRequest, vm.stateFlow.value.preview) && (LogRegistry.isEnabled || LogRegistry.isDebug) && LogRegistry.loggers().isNotEmpty()) {
                    val message = "event=runtime_snapshot_null ref=${vm.refText(requestRef)} keepCurrent=${vm.keepCurrent()} uiContentState=${vm.stateFlow.value.contentState} preview=${vm.previewText(vm.stateFlow.value.preview)}"
                    LogRegistry.loggers().forEach { SnapshotNullDiagRef(it).invoke("artifact.detail.diag", message, null) }
                }
                // When keepCurrent() holds, a null snapshot is logged but the displayed state is
                // kept.
                if (vm.keepCurrent()) return

                vm.setRuntimeSnapshot(null)
                // Resetting the render state means the next snapshot's signature is compared
                // against null, so it is rendered rather than skipped.
                vm.setRenderState(null)
                vm.setCachedContent(null)
                vm.setCachedPageContent(null)
                vm.pages = emptyList()
                
                // Falls back to baseRequest and stores it, so later reads of the current request
                // are non-null.
                val currentReq = vm.currentRequest() ?: baseRequest
                vm.setCurrentRequest(currentReq)
                
                vm.updateState(currentReq)
                return
            }
            if (vm.shouldLogRuntime(baseRequest, snapshot) && (LogRegistry.isEnabled || LogRegistry.isDebug) && LogRegistry.loggers().isNotEmpty()) {
                val message = "event=runtime_snapshot ref=${vm.refText(requestRef)} snapshot=${vm.snapshotText(snapshot)}"
                LogRegistry.loggers().forEach { SnapshotDiagRef(it).invoke("artifact.detail.diag", message, null) }
            }
            // A pending request takes precedence over baseRequest as the base that the snapshot is
            // merged into.
            val pendingRequest = vm.pendingRequest() ?: baseRequest
            val request = ArtifactRequestMerger.mergeOpenRequest(pendingRequest, snapshot)
            val pageUrls = vm.buildPageUrls(request.pptPageUrls, request.artifactPageUrls)
            val detail = vm.resolveDetail(snapshot, request)
            val result = vm.mergeDetail(detail, request)
            if (vm.shouldLogRuntime(request, snapshot) && (LogRegistry.isEnabled || LogRegistry.isDebug) && LogRegistry.loggers().isNotEmpty()) {
                val message = "event=runtime_merge resolved=${vm.resolvedText(request)} pageUrls=${pageUrls.size} display=${vm.displayText(result)}"
                LogRegistry.loggers().forEach { MergeDiagRef(it).invoke("artifact.detail.diag", message, null) }
            }
            
            // The merge is committed before the signature check, so it happens even when rendering
            // is skipped below.
            vm.commitMerge(request, snapshot, pageUrls, result)
            
            // The signature includes phase, finalized and streaming, so a runtime phase change
            // triggers a re-render even when the content is identical.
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
            // Same signature: the snapshot, request and pages are still refreshed, but the render
            // state and updateState are left untouched.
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
            
            // The signature is stored before updateState, so an identical follow-up snapshot takes
            // the skip path.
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
