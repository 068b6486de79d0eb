/*
 * Runs the startup of one project-detail session and relays UI actions through a shared flow. The
 * init coroutine may first resolve the model for an initial Start query, then asks the state store
 * for a session. On success, awaitLease stores the lease, restores the input state and emits
 * EnsureView; every failure result puts the view into a blocking state. The nested task classes
 * each wrap one job run against the controller's state: loading header metadata, mirroring the
 * lease's flows into controller fields, saving an artifact to drive, and loading a skill. Views
 * react only to what is emitted on `event`.
 */
package com.altavik.feature.project_detail.code_native

import app.analytics4.ChatTrackEvents
import analytics.formatStartupState
import app.dramevo.LandeMexSession
import com.cybetor.core.models.resource.KnowledgeMaterialRequest
import com.altavik.shared.chatv2.landemex.domain.LandeMexStartupQueryDispatchState
import app.knowledge4.KnowledgeMaterialGateway
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import logging.Logger
import app.ralvedor.LandeMexSessionStartup
import com.cybetor.core.models.chat.ProjectDetailLandeMexThreadMode
import app.landemex.render.SessionAcquireReason
import app.landemex.render.withModelProvider
import app.common.ids.ResourceIds
import session.LandeMexSessionLease
import session.LandeMexStateStore
import app.dramevo.SessionAcquireRequest
import app.dramevo.SessionAcquireResult
import app.landemex.submit.LandeMexBenefitSnapshot
import app.landemex.LogRegistry
import app.skill2.SkillRepository

/**
 * Each collaborator is injected; the controller changes fields on inputState and reads from the
 * caches and gateways, but does not create any of them.
 */
class LandeMexProjectDetailController(
    private val session: LandeMexSession,
    private val args: LandeMexProjectDetailRouteArgs,
    private val startup: LandeMexSessionStartup?,
    private val stateStore: LandeMexStateStore,
    private val artifactCache: LandeMexArtifactCache,
    private val layoutCache: LandeMexLayoutCache,
    private val statsFacade: StatsFacade,
    private val inputState: LandeMexInputState,
    private val userResourceGateway: LandeMexUserResourceGateway,
    private val logger: Logger,
) {
    private val projectId = args.projectId

    /**
     * The one extra buffer slot with DROP_OLDEST means emit never suspends: if the collector falls
     * behind, a newer action pushes out an older undelivered one. With replay 0, actions emitted
     * while nothing is collecting are lost.
     */
    private val eventChannel = MutableSharedFlow<ProjectDetailAction>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    /**
     * Exposed read-only, so only the controller and its nested classes can emit.
     */
    val event = eventChannel.asSharedFlow()

    private fun infoLog(tag: String, message: String, throwable: Throwable?) =
        logger.i(tag, message, throwable)

    init {
        // The startup is resolved fully before startSession, because the acquire request carries
        // the resolved copy `s`.
        scope.launch {
            var resolvedStartup = startup
            val initialQuery = resolvedStartup?.initialQuery
            // The model is resolved only for a Start thread that has an initial query; other
            // startups reach the store unchanged.
            if (resolvedStartup != null &&
                resolvedStartup.threadMode == ProjectDetailLandeMexThreadMode.Start &&
                initialQuery != null
            ) {
                // The query's own model preference wins, and the turn defaults' llmName is the
                // fallback.
                val sourceModel = initialQuery.modelPreference ?: resolvedStartup.turnDefaults.llmName
                val resolvedModel = resolveTurnModel(sourceModel, initialQuery.questionId)
                // The resolved model is merged only into an existing previewModel; a null
                // previewModel stays null.
                previewModel = previewModel?.let { model ->
                    withModelProvider(model, resolvedModel)
                }
                resolvedStartup = resolvedStartup.copy(initialQueryProjectHeaderSeed = resolvedModel)
            }
            // With no startup, the session is reported as "InvalidStartup", marked failed, and no
            // acquire is attempted.
            val s = resolvedStartup ?: run {
                forwardFileUpdate(args.sessionId, "InvalidStartup")
                handleReason(SessionAcquireReason.InvalidStartup)
                return@launch
            }
            s.initialQuery?.let { query ->
                pendingInitialQuery = resolveLease(query)
            }
            // The token becomes the session handle at once, but input is restored here only if a
            // lease is already held; otherwise awaitLease restores it later.
            s.initialQueryRestoreToken?.let { restoreToken ->
                sessionHandle = restoreToken
                lease?.let { acquiredLease ->
                    inputState.restoreSession(
                        sessionHandleToken = restoreToken,
                        snapshot = acquiredLease.snapshot,
                        legacyContext = acquiredLease.context,
                        preparedSubmitInput = acquiredLease.preparedSubmitInput,
                    )
                }
            }
            val acquire = stateStore.startSession(
                SessionAcquireRequest(
                    sessionId = args.sessionId,
                    startup = s,
                ),
            )
            // The result is forwarded before branching, so every outcome is reported, success or
            // failure.
            forwardFileUpdate(args.sessionId, formatStartupState(acquire))
            // Each failure result maps to the SessionAcquireReason of the same name; only Acquired
            // continues the session.
            when (acquire) {
                is SessionAcquireResult.Acquired -> awaitLease(acquire.lease)
                SessionAcquireResult.InvalidRequest -> handleReason(SessionAcquireReason.InvalidRequest)
                SessionAcquireResult.InvalidStartup -> handleReason(SessionAcquireReason.InvalidStartup)
                SessionAcquireResult.Unauthenticated -> handleReason(SessionAcquireReason.Unauthenticated)
                SessionAcquireResult.InvalidGatewayConfiguration -> handleReason(SessionAcquireReason.InvalidGatewayConfiguration)
                SessionAcquireResult.NotFound -> handleReason(SessionAcquireReason.NotFound)
                SessionAcquireResult.InvalidMetadata -> handleReason(SessionAcquireReason.InvalidMetadata)
                SessionAcquireResult.IdentityMismatch -> handleReason(SessionAcquireReason.IdentityMismatch)
                SessionAcquireResult.BackendMismatch -> handleReason(SessionAcquireReason.BackendMismatch)
                SessionAcquireResult.StartupConflict -> handleReason(SessionAcquireReason.StartupConflict)
                SessionAcquireResult.RemoteFailure -> handleReason(SessionAcquireReason.RemoteFailure)
                SessionAcquireResult.TransportFailure -> handleReason(SessionAcquireReason.TransportFailure)
                SessionAcquireResult.Deleted -> handleReason(SessionAcquireReason.Deleted)
            }
        }
    }

    /**
     * Handle, lease and view state are set before restoreSession, so the restore uses the new
     * token. EnsureView is emitted last, after the input state holds the lease's snapshot.
     */
    private suspend fun awaitLease(lease: LandeMexSessionLease) {
        sessionHandle = lease.sessionToken
        this.lease = lease
        viewState = viewState.copy(
            keptAlive = lease.keptAlive,
            previewModel = resolveLease(lease),
        )
        inputState.restoreSession(
            sessionHandleToken = sessionHandle,
            snapshot = lease.snapshot,
            legacyContext = lease.context,
            preparedSubmitInput = lease.preparedSubmitInput,
        )
        eventChannel.emit(ProjectDetailAction.EnsureView)
    }

    /**
     * Every failure reason yields the same view flags; the reason affects only the log line. A
     * null reason updates the view without logging.
     */
    private fun handleReason(reason: SessionAcquireReason?) {
        viewState = viewState.copy(
            keptAlive = true,
            showBlocking = true,
            showRecover = false,
            checkOut = true,
        )
        if (reason != null) {
            infoLog(TAG, "session_acquire_failed reason=$reason", null)
        }
    }

    private suspend fun scrollToBottom() {
        eventChannel.emit(ProjectDetailAction.ScrollToBottom)
    }

    private suspend fun copyCodeCard(codeCardText: String?) {
        // Null, empty or whitespace-only text returns without emitting anything, so no success
        // toast appears for an empty copy.
        val text = codeCardText?.takeIf { it.isNotBlank() } ?: return
        eventChannel.emit(ProjectDetailAction.CopyText(text))
        eventChannel.emit(ProjectDetailAction.ToastRes(ResourceIds.copySuccess))
    }

    /**
     * Three outcomes: a failure the gateway classifies as a quota error shows the cloud-space
     * dialog, any other failure shows the failed toast, and success shows the success toast.
     */
    private suspend fun saveArtifactToDrive(
        gateway: KnowledgeMaterialGateway,
        resourceId: String,
        request: KnowledgeMaterialRequest,
    ) {
        try {
            val uploadResult = runCatching { gateway.requestMaterial(request) }
            val uploadError = uploadResult.exceptionOrNull()
            // isDuplicate can be true only when the upload threw, so a successful upload never
            // shows the cloud-space dialog.
            val isDuplicate = uploadError != null && gateway.isQuotaError(uploadError)
            eventChannel.emit(
                if (isDuplicate) {
                    ProjectDetailAction.ShowCloudSpaceExceeded
                } else {
                    ProjectDetailAction.ToastRes(
                        if (uploadResult.isSuccess) ResourceIds.saveToDriveSuccess else ResourceIds.saveToDriveFailed,
                    )
                },
            )
        } finally {
            // Runs even if the emit throws, so the resource key is always released for a later
            // save.
            seenKeys.remove(resourceId)
            traceStep("save_artifact_to_drive_end")
        }
    }

    private fun createLegacyInput(
        text: String,
        modelName: String?,
        imageBytes: ByteArray?,
    ): LegacyInput {
        // Each pending file becomes one attachment, keeping the pending files' order.
        val pendingAttachments = pendingFiles.map { file ->
            Attachment(
                name = file.name,
                size = file.size,
                previewUrl = selectPreviewUrl(file.previewUrl, file.urlImage, file.path),
                contentType = file.mime,
            )
        }
        // The image bytes are Base64-encoded. The mimetype list is filled only when an image
        // exists, so images and imageMimetypes both hold zero entries or both hold one.
        val image = imageBytes?.encodeBase64()
        return LegacyInput(
            text = text,
            images = listOfNotNull(image),
            imageMimetypes = image?.let { listOf("image/png") }.orEmpty(),
            modelName = modelName,
            context = legacyContext,
            attachments = pendingAttachments,
            shouldFix = shouldFix,
        )
    }

    /**
     * Keeps events whose seq rises above the highest seq seen so far, starting from startSeq.
     * Events without a seq are always kept and do not move the mark. For example, with startSeq 5
     * and seqs [4, 6, null, 6, 7], the result is [6, null, 7].
     */
    private fun filterGapEvents(events: List<Event>, startSeq: Long): List<Event> {
        val filtered = mutableListOf<Event>()
        var lastSeq = startSeq
        for (event in events) {
            val seq = event.seq
            if (seq != null && seq <= lastSeq) continue
            filtered.add(event)
            if (seq != null) {
                lastSeq = seq
            }
        }
        return filtered
    }

    private suspend fun reloadArtifacts() {
        // With a null or blank conversation id, no load happens and the loading flag is cleared,
        // so a spinner is not left showing.
        val conversationId = conversationId?.takeIf { it.isNotBlank() }
        if (conversationId == null) {
            viewState = viewState.copy(artifactsLoading = false)
            return
        }
        viewState = viewState.copy(artifactsLoading = true)
        // The runtime is pushed once before loading and again after the result is applied.
        pushRuntime(landeMexState, turns.values.toList())
        val result = artifactCache.loadArtifacts(projectId, conversationId)
        result.fold(
            onSuccess = {
                viewState = viewState.copy(
                    artifactsLoading = false,
                    artifactLoadFailed = false,
                )
            },
            onFailure = {
                viewState = viewState.copy(
                    artifactsLoading = false,
                    artifactLoadFailed = true,
                )
                eventChannel.emit(
                    ProjectDetailAction.ToastRes(ResourceIds.SKYAI_ARTIFACT_LOAD_FAILED_TOAST),
                )
            },
        )
        pushRuntime(landeMexState, turns.values.toList())
    }

    private fun selectPreviewUrl(
        previewUrl: String?,
        displayUrl: String?,
        fileUrl: String?,
    ): String? {
        // Returns the first candidate starting with "http", checked in the order preview, display,
        // file; null if none matches. "https" URLs pass the same prefix check.
        return previewUrl?.takeIf(::isPreviewUrl)
            ?: displayUrl?.takeIf(::isPreviewUrl)
            ?: fileUrl?.takeIf(::isPreviewUrl)
    }

    private fun isPreviewUrl(value: String): Boolean {
        return value.startsWith("http")
    }

    /**
     * The ids are fixed when the task is built, so the task loads for those ids even if the
     * controller's ids change later.
     */
    private class LoadProjectHeaderMetadataTask(
        private val controller: LandeMexProjectDetailController,
        private val requestProjectId: String,
        private val requestConversationId: String?,
    ) {
        suspend operator fun invoke() {
            // If the project name cannot be resolved, the task stops here and the artifact load is
            // skipped.
            val projectName = controller.resolveProjectName(requestProjectId) ?: return
            controller.projectName = projectName
            controller.pushRuntime(controller.landeMexState, controller.turns.values.toList())
            // Artifacts load only when a conversation id was given, and the runtime is pushed
            // again after them.
            requestConversationId?.let { conversationId ->
                controller.loadArtifacts(requestProjectId, conversationId)
                controller.pushRuntime(controller.landeMexState, controller.turns.values.toList())
            }
        }
    }

    // Follows the acquired lease: mirrors its runtime state into the controller and reports its events.
    private class ObserveLeaseTask(
        private val lease: LandeMexSessionLease,
        private val controller: LandeMexProjectDetailController,
    ) {
        /**
         * Starts two collectors in `scope`. Only the events collector's Job is returned; the
         * runtime collector ends only when the scope does.
         */
        suspend operator fun invoke(scope: CoroutineScope): Job {
            scope.launch {
                // combine emits once all four flows have produced a value, then again whenever any
                // one of them changes.
                combine(
                    lease.state.turns,
                    lease.state.landeMexState,
                    lease.state.previewState,
                    lease.connection.state,
                ) { turns, landeMexState, previewState, connectionState ->
                    LeaseRuntimeSnapshot(turns, landeMexState, previewState, connectionState)
                }.collect { (turns, landeMexState, previewState, connectionState) ->
                    val previousPreviewState = controller.previewState
                    controller.recordRuntimeState(turns, landeMexState, previewState, connectionState)
                    controller.turnList = turns
                    controller.landeMexState = landeMexState
                    controller.generatingState.value = landeMexState.isGenerating
                    controller.previewState = previewState
                    controller.connectionState = connectionState
                    controller.syncTurns(turns)
                    if (controller.previewModel != null &&
                        landeMexState.startupQueryDispatchState == LandeMexStartupQueryDispatchState.Pending
                    ) {
                        controller.initialQueryDispatched = true
                    }
                    // Notify only on the transition into the ready preview state.
                    if (controller.isPreviewReady(previewState) && !controller.isPreviewReady(previousPreviewState)) {
                        controller.eventChannel.emit(ProjectDetailAction.PreviewReady)
                    }
                    // The runtime is pushed only after every controller field holds the values
                    // from this snapshot.
                    controller.pushRuntime(landeMexState, turns)
                    controller.traceStep("runtime_snapshot")
                    controller.updateViewState()
                }
            }
            return scope.launch {
                lease.state.events.collect { event ->
                    for (trackEvent in ChatTrackEvents.trackEvents(controller.trackingContext, event)) {
                        trackEvent.report()
                    }
                }
            }
        }
    }

    private class SaveArtifactToDriveTask(
        private val gateway: KnowledgeMaterialGateway,
        private val controller: LandeMexProjectDetailController,
        private val resourceId: String,
        private val request: KnowledgeMaterialRequest,
    ) {
        /**
         * Defers the save so it runs whenever the task object is invoked, with the gateway and
         * request captured at construction.
         */
        suspend operator fun invoke() = controller.saveArtifactToDrive(gateway, resourceId, request)
    }

    /**
     * Lets the controller's benefit snapshot be passed as a plain () -> LandeMexBenefitSnapshot.
     * Each call builds a fresh snapshot from the controller.
     */
    class BenefitSnapshotFunction(
        private val controller: LandeMexProjectDetailController,
    ) : kotlin.jvm.functions.Function0<LandeMexBenefitSnapshot> {
        override fun invoke(): LandeMexBenefitSnapshot = controller.benefitSnapshot()
    }

    /**
     * Loads the skill detail for [skillId] and records it on the controller. A toast is emitted when
     * the detail is missing, not ready or fails to load; the card's `using` flag is cleared afterwards.
     */
    class SkillDetailLoader(
        private val skillRepository: SkillRepository,
        private val skillId: String,
        private val controller: LandeMexProjectDetailController,
    ) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            try {
                val detail = skillRepository.loadSkillDetail(skillId)
                if (detail == null || !controller.isSkillReady(detail)) {
                    controller.eventChannel.emit(
                        ProjectDetailAction.ToastRes(ResourceIds.skillUseFailed),
                    )
                    return
                }
                // The detail is stored in the map, the loaded-id set and the cache before
                // refreshDetails and useSkill run, so both see it.
                controller.skillDetails[skillId] = detail
                controller.loadedFileIds.add(skillId)
                controller.detailCache.put(skillId, detail)
                // addedFileIds mirrors the detail's isAdded flag; a skill that is no longer added
                // is removed from the set.
                if (detail.isAdded) {
                    controller.addedFileIds.add(skillId)
                } else {
                    controller.addedFileIds.remove(skillId)
                }
                controller.refreshDetails()
                controller.useSkill(detail)
            } catch (t: Throwable) {
                // Cancellation is rethrown so it reaches the caller; the finally block still
                // clears `using`.
                if (t is CancellationException) throw t
                // Logging happens only when LogRegistry is enabled or in debug and at least one
                // logger is registered.
                if ((LogRegistry.isEnabled() || LogRegistry.debugEnabled) && LogRegistry.loggers.isNotEmpty()) {
                    val message = "event=skill_artifact_use_failed originFileId=$skillId"
                    for (logger in LogRegistry.loggers) {
                        logger.error("chat.project.detail.code_native.vm", message, t)
                    }
                }
                controller.eventChannel.emit(
                    ProjectDetailAction.ToastRes(ResourceIds.skillUseFailed),
                )
            } finally {
                // Runs on every path, including the early return for a missing detail, so the card
                // never stays marked as in use.
                controller.applyFileUpdate(skillId) {
                    it.copy(
                        using = false,
                    )
                }
            }
        }
    }
}
