/*
 * Routes artifact open, quote and create-with-file requests to their screens, and drives the
 * artifact download flow from a tap to a finished or failed task. Open and quote requests are
 * either navigated at once through router-built navigators or published on two state flows;
 * preloadArtifact or handleAction clears a flow when called with an equal request. A download goes
 * from showDownloadOptions through an optional legacy storage permission to startDownload.
 * startDownload marks the request as running in the tracker, resolves file types on a main-thread
 * coroutine, and then either shows a format sheet or calls runDownloadRequest directly. After
 * tracking starts, the failure paths remove the request from the tracker, so a later tap on the
 * same status key is not blocked as a duplicate, and they report start, terminal or full-result
 * events.
 */
package com.altavik.shared.artifact.internal

import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import app.artifact2.ArtifactCreateWithFileRequest
import app.artifact2.ArtifactDestination
import app.artifact2.ArtifactDetailHydrationRequest
import app.artifact2.ArtifactFamilyQuoteRequest
import app.artifact2.ArtifactNavigator
import app.artifact2.ArtifactOpenNavigator
import app.artifact2.ArtifactOpenOption
import app.artifact2.ComposerEntry
import app.artifact2.CreateWithFileRequest
import app.artifact6.ArtifactDownloadCapability
import app.artifact6.ArtifactDownloadController
import app.artifact6.ArtifactDownloadKeys
import app.artifact6.ArtifactDownloadReadyUiSession
import app.artifact6.ArtifactDownloadReporter
import app.artifact6.ArtifactDownloadRequestFactory
import app.artifact6.ArtifactDownloadService
import app.artifact6.ArtifactDownloadTracker
import app.artifact6.ArtifactFamilyRouter
import app.artifact6.ArtifactLogFormatter
import app.artifact6.ArtifactOpenRequestResolver
import app.artifact6.ArtifactOpenRouter
import app.artifact6.ArtifactOverlayColors
import app.artifact6.ArtifactRequestMatcher
import app.artifact6.ArtifactRequestParcelSizer
import app.artifact6.ArtifactResolver
import app.artifact6.ArtifactViewCache
import app.artifact6.CurrentActivityHolder
import app.artifact6.DownloadFormatSelection
import app.artifact6.DownloadTracker
import app.artifact6.withDefaultTraceId
import artifactres.R
import com.cybetor.core.models.artifact.ArtifactDownloadReadyAction
import com.cybetor.core.models.artifact.ArtifactDownloadRequest
import com.cybetor.core.models.artifact.ArtifactDownloadRuntimeItem
import com.cybetor.core.models.artifact.ArtifactDownloadResult
import com.cybetor.core.models.artifact.ArtifactEntryMode
import com.cybetor.core.models.artifact.ArtifactFamilyOpenRequest
import com.cybetor.core.models.artifact.ArtifactFamilyRuntimeOpenRequest
import com.cybetor.core.models.artifact.ArtifactOpenRequest
import com.cybetor.core.models.artifact.ArtifactRef
import com.cybetor.core.models.chat.ChatV2MultiImageDetailArgs
import com.cybetor.core.models.chat.ChatV2ProjectDetailArgs
import com.cybetor.core.models.chat.ChatV2ProjectSource
import com.zallerio.lib.toolkit.App
import com.altavik.shared.artifact.design.MultiImageDetailCache
import com.altavik.shared.artifact.internal.download.ArtifactDownloadedFilesBottomSheet
import com.therouter.TheRouter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import app.landemex.LogRegistry
import app.membership.Navigator2
import app.navigation.ProjectDetailLauncher
import app.ui.view.showToast
import java.lang.ref.WeakReference
import java.util.UUID

class ArtifactEntryController(
    private val downloadCoordinator: ArtifactDownloadService,
    private val runtimeStore: ArtifactDownloadTracker,
    private val activityTracker: CurrentActivityHolder,
    private val feedbackAnchorStore: ArtifactViewCache,
    private val terminalReporter: ArtifactDownloadReporter,
    private val detailHydrationResolver: ArtifactResolver,
) : ArtifactNavigator {
    /**
     * Created lazily by getScope and then reused. The SupervisorJob keeps one failed download
     * coroutine from cancelling the others or the scope itself.
     */
    private var cachedScope: CoroutineScope? = null

    /**
     * Creates the scope on first use on Dispatchers.Main.immediate. Launched work starts without a
     * dispatch when the caller is already on the main thread, and the toasts and sheets it shows
     * run on the main thread.
     */
    private fun getScope(): CoroutineScope {
        return cachedScope ?: CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate).also {
            cachedScope = it
        }
    }

    // region Artifact ref navigation

    private val openRequestState = MutableStateFlow<ArtifactOpenRequest?>(null)
    /**
     * Holds the last request opened through tryOpenArtifact. It stays set until preloadArtifact is
     * called with an equal request.
     */
    override fun getArtifactState(): StateFlow<ArtifactOpenRequest?> = openRequestState

    /**
     * Holds the last create-with-file request accepted by canHandleAction. It stays set until
     * handleAction is called with an equal request.
     */
    private val quoteRequestState = MutableStateFlow<ArtifactCreateWithFileRequest?>(null)
    override fun getDownloadState(): StateFlow<ArtifactCreateWithFileRequest?> = quoteRequestState

    /**
     * Only Legacy-mode requests are handled here; any other mode returns false at once. The
     * request is resolved first. It can open only when its ref has an artifact id, file id or file
     * URL, or when it carries a non-blank artifact group key.
     */
    override fun openArtifact(context: Context, request: ArtifactOpenRequest): Boolean {
        if (request.mode != ArtifactEntryMode.Legacy) return false
        val resolvedRequest = ArtifactOpenRequestResolver.withResolvedServerInfo(request)
        // Example: blank artifactId, fileId and fileUrl with group key "g1" still gives canOpen
        // true; all four blank gives false.
        val canOpen = !(!hasRefIdentity(resolvedRequest.ref) && resolvedRequest.artifactGroupKey.isBlank())
        // Logging pattern used throughout the class: the message is built only when the registry
        // is enabled or forced and has at least one logger, and it is then sent to each logger.
        // Both the incoming and the resolved request are described, without raw ids or URLs.
        if (LogRegistry.isEnabled() || LogRegistry.forceEnabled) {
            val logger = LogRegistry
            if (logger.loggers.isNotEmpty()) {
                val message = "event=pdf_preview_service_open canOpen=$canOpen request=${Companion.describeOpenRequest(request)} resolved=${Companion.describeOpenRequest(resolvedRequest)}"
                logger.loggers.forEach { it.d("artifact.detail.diag", message) }
            }
        }
        if (!canOpen) return false
        (context as? FragmentActivity)?.let { activityTracker.track(it) }
        // The host is recorded in the activity holder before navigation starts. A context that is
        // not a FragmentActivity is not recorded, but navigation still runs.
        val navigator = ArtifactOpenRouter.buildNavigator(resolvedRequest)
        navigator.navigation(context)
        return true
    }

    /**
     * Navigates only when matchesFamilyRequest accepts the request. For runtime requests, that
     * includes the serialized size check.
     */
    override fun openArtifactFamily(
        context: Context,
        request: ArtifactFamilyOpenRequest,
    ): Boolean {
        if (!matchesFamilyRequest(request)) return false
        (context as? FragmentActivity)?.let { activityTracker.track(it) }
        ArtifactFamilyRouter.buildNavigator(request).navigation(context)
        return true
    }

    /**
     * Delegates to the injected resolver; this class adds no caching or error handling around it.
     */
    override suspend fun resolveArtifact(target: ArtifactDetailHydrationRequest): Any? =
        detailHydrationResolver.resolveArtifact(target)

    /**
     * Runtime requests pass only when the shared matcher accepts them and their measured parcel
     * size is at most 524288 bytes. Other family requests need only the matcher.
     */
    private fun matchesFamilyRequest(request: ArtifactFamilyOpenRequest): Boolean {
        if (!ArtifactRequestMatcher.matchesRequest(request)) return false
        if (request !is ArtifactFamilyRuntimeOpenRequest) return true
        // Runtime requests travel in an intent bundle, so their serialized size is capped.
        return fun(): Boolean {
            // A measuring failure is logged and stays a failure through map, so getOrDefault turns
            // it into false. The log carries an unsigned hex hash of the runtime ref, not the ref
            // itself.
            return runCatching {
                ArtifactRequestParcelSizer.measureParcelSize(request)
            }.onFailure { error->
                if (LogRegistry.isEnabled() || LogRegistry.forceEnabled) {
                    val logger = LogRegistry
                    if (logger.loggers.isNotEmpty()) {
                        val message = "event=artifact_family_runtime_bundle_rejected reason=serialization_failed locatorHash=${
                            request.runtimeRef.toString().hashCode().toUInt().toString(16)
                        }"
                        logger.loggers.forEach { it.w(TAG, message, error) }
                    }
                }
            }.map { size ->
                if (size <= 524288) {
                    true
                } else {
                    if (LogRegistry.isEnabled() || LogRegistry.forceEnabled) {
                        val logger = LogRegistry
                        if (logger.loggers.isNotEmpty()) {
                            val message = "event=artifact_family_runtime_bundle_rejected reason=size_exceeded bytes=$size limit=524288 locatorHash=${
                                request.runtimeRef.toString().hashCode().toUInt().toString(16)
                            }"
                            logger.loggers.forEach { it.w(TAG, message) }
                        }
                    }
                    // Over the limit: the measured size and the limit are logged, and the request
                    // is rejected.
                    false
                }
            }.getOrDefault(false)
        }()
    }

    override fun openArtifactByRef(
        context: Context,
        request: ArtifactFamilyQuoteRequest,
    ): Boolean {
        // A quote aimed at the current project composer is never handled here: it is logged with
        // presence flags only and returns false. HomeInput is handed to the ArtifactOpenNavigator
        // service found through TheRouter.
        return when (request.destination) {
            is ComposerEntry.CurrentProjectComposer -> {
                if (LogRegistry.isEnabled() || LogRegistry.forceEnabled) {
                    val logger = LogRegistry
                    if (logger.loggers.isNotEmpty()) {
                        val current =
                            request.destination as ComposerEntry.CurrentProjectComposer
                        val message =
                            "event=artifact_family_current_project_action_ignored action=quote " +
                                    "session=${current.sessionId?.isNotBlank() == true} " +
                                    "project=${current.projectId?.isNotBlank() == true} " +
                                    "token=${request.actionToken.isNotBlank()}"
                        logger.loggers.forEach { it.w(TAG, message) }
                    }
                }
                false
            }

            ComposerEntry.HomeInput -> {
                runCatching {
                    val navService = TheRouter.get(ArtifactOpenNavigator::class.java)
                    // A missing service, a false return or a thrown exception all give false.
                    navService?.openArtifactWithContext(context, request) == true
                }.getOrDefault(false)
            }
        }
    }

    override fun preloadArtifact(request: ArtifactOpenRequest) {
        // compareAndSet clears the published request only while the flow still holds a request
        // equal to this one. A newer request set by tryOpenArtifact is left in place.
        openRequestState.compareAndSet(request, null)
    }

    override fun createFamilyIntent(
        context: Context,
        request: ArtifactFamilyOpenRequest,
    ): Intent? {
        // Returns null in three cases: the matcher rejects the request, building the intent
        // throws, or the built intent has no component to start.
        if (!matchesFamilyRequest(request)) return null
        val intent = runCatching {
            ArtifactFamilyRouter.buildNavigator(request).createIntent(context)
        }.onFailure { error ->
            if (LogRegistry.isEnabled() || LogRegistry.forceEnabled) {
                val logger = LogRegistry
                if (logger.loggers.isNotEmpty()) {
                    val message =
                        "event=artifact_family_create_intent_failed " +
                                "requestType=${request::class.java.simpleName} " +
                                "source=${request.context?.source}"
                    logger.loggers.forEach { it.w(TAG, message, error) }
                }
            }
        }.getOrNull() ?: return null
        if (intent.component == null) {
            if (LogRegistry.isEnabled() || LogRegistry.forceEnabled) {
                val logger = LogRegistry
                if (logger.loggers.isNotEmpty()) {
                    val message =
                        "event=artifact_family_create_intent_failed " +
                                "reason=route_component_missing " +
                                "requestType=${request::class.java.simpleName} " +
                                "source=${request.context?.source}"
                    logger.loggers.forEach { it.w(TAG, message) }
                }
            }
            return null
        }
        (context as? FragmentActivity)?.let { activityTracker.track(it) }
        // Every intent this method returns carries the artifact_family_return_action flag set to
        // true.
        intent.putExtra("artifact_family_return_action", true)
        return intent
    }

    override fun canHandleAction(request: ArtifactCreateWithFileRequest): Boolean {
        // Quote-to-input requests are opened in the current host right away instead of being
        // published on the state flow.
        if (request.option == ArtifactOpenOption.QuoteToInput) {
            return openInCurrentHost(request.openRequest)
        }
        // The target id falls back from sessionId to projectId to mainProjectId. For example,
        // blank, "p7", "m1" gives "p7".
        val sessionId = request.openRequest.origin.run {
            sessionId.ifBlank {
                projectId
            }.ifBlank {
                mainProjectId
            }
        }
        // A request with no usable id is declined, and nothing is published.
        if (sessionId.isBlank()) return false
        // Published on the download state flow. It stays there until handleAction is called with
        // an equal request.
        quoteRequestState.value = request
        return true
    }

    override fun handleAction(request: ArtifactCreateWithFileRequest) {
        // Same compare-and-clear rule as preloadArtifact, applied to the quote state.
        quoteRequestState.compareAndSet(request, null)
    }

    override fun openArtifactFromRequest(context: Context, request: CreateWithFileRequest): Boolean {
        return when (request.destination) {
            is ArtifactDestination.CurrentProjectComposer -> {
                // The current-project destination is always declined with a log. Only NewProject
                // is forwarded to the navigator service's snapshot opener, where a missing service
                // or any failure again maps to false.
                if (LogRegistry.isEnabled() || LogRegistry.forceEnabled) {
                    val logger = LogRegistry
                    if (logger.loggers.isNotEmpty()) {
                        val current =
                            request.destination as ArtifactDestination.CurrentProjectComposer
                        val message =
                            "event=artifact_family_current_project_action_ignored action=create_with_file " +
                                    "session=${current.sessionId?.isNotBlank() == true} " +
                                    "project=${current.projectId?.isNotBlank() == true} " +
                                    "token=${request.actionToken.isNotBlank()}"
                        logger.loggers.forEach { it.w(TAG, message) }
                    }
                }
                false
            }

            ArtifactDestination.NewProject -> {
                runCatching {
                    val navService = TheRouter.get(ArtifactOpenNavigator::class.java)
                    navService?.openArtifactFromSnapshot(context, request) == true
                }.getOrDefault(false)
            }
        }
    }

    override fun tryOpenArtifact(
        context: Context,
        request: ArtifactOpenRequest,
    ): Boolean {
        // Uses the same sessionId, projectId, mainProjectId fallback as canHandleAction to pick
        // the project to launch.
        val targetProjectId = request.origin.run {
            sessionId.ifBlank {
                projectId
            }.ifBlank {
                mainProjectId
            }
        }
        if (targetProjectId.isBlank()) return false
        // With no registered launcher the method returns false and publishes nothing.
        val launcher = TheRouter.get(ProjectDetailLauncher::class.java) ?: return false
        val opened = runCatching {
            // The projectId passed on keeps the origin's own projectId when set, and otherwise
            // uses the target id. With sessionId "s1" and a blank projectId, both args fields
            // become "s1".
            launcher.launchAtIndex(
                context,
                ChatV2ProjectDetailArgs(
                    sessionId = targetProjectId,
                    projectId = request.origin.projectId.ifBlank { targetProjectId },
                    source = ChatV2ProjectSource.Project.routeName,
                    mode = request.origin.planMode,
                ),
                ArtifactOverlayColors.overlayColor(context),
            )
        }.getOrDefault(false)
        // The request is published only after the launcher reports success. A failed or thrown
        // launch leaves the previous state untouched.
        if (!opened) return false
        openRequestState.value = request
        return true
    }

    // endregion

    // region Download dispatch

    override fun showDownloadOptions(
        host: FragmentActivity,
        request: ArtifactDownloadRequest,
        view: View?,
        callback: ((extType: String) -> Unit)?,
    ): Boolean {
        // A missing status key is filled in first, so the anchor view, the duplicate check and
        // every later report receive the same request. The host is then recorded in the activity
        // holder, which later steps query for the current activity.
        val req = ensureExecutionId(request).withDefaultTraceId()
        activityTracker.track(host)
        feedbackAnchorStore.putView(req, view)
        // When legacy storage permission is needed for this SDK level and prepare returns true,
        // the download starts only from the permission callback, and true is returned at once. If
        // prepare returns false, or no permission is needed, the download starts right away.
        // Because of the && short circuit, prepare is not called at all when the permission is not
        // required.
        if (ArtifactDownloadCapability.requiresLegacyStoragePermission(
                req,
                Build.VERSION.SDK_INT
            )
            && ArtifactDownloadLegacyStoragePermissionFragment.prepare(host) {
                startDownload(host, req, callback)
            }
        ) {
            return true
        }
        // Synchronous path: startDownload's result, which is always true, is returned directly.
        return startDownload(host, req, callback)
    }

    // endregion

    // region Observed state

    override fun getOpenState(): StateFlow<List<ArtifactDownloadRuntimeItem>> = runtimeStore.scope()

    override fun buildMultiImageKey(args: ChatV2MultiImageDetailArgs): String? {
        return runCatching {
            // Stores the args in the shared cache and returns its key. Any storing failure is
            // logged with the image count and presence flags only, and gives null.
            MultiImageDetailCache.default.store(args)
        }.onFailure { error ->
            if (LogRegistry.isEnabled() || LogRegistry.forceEnabled) {
                val logger = LogRegistry
                if (logger.loggers.isNotEmpty()) {
                    val message =
                        "event=multi_image_payload_store_failed images=${args.images.size} " +
                            "session=${args.sessionId.isNotBlank()} project=${args.projectId.isNotBlank()}"
                    logger.loggers.forEach { it.w(TAG, message, error) }
                }
            }
        }.getOrNull()
    }

    override fun showDownloadOptionsFromOpenRequest(
        host: FragmentActivity,
        request: ArtifactOpenRequest,
        view: View?,
        callback: ((extType: String) -> Unit)?,
        readyAction: ArtifactDownloadReadyAction,
    ): Boolean {
        // A null result from the factory returns false without touching the tracker, the anchor
        // store or the host.
        val downloadRequest = ArtifactDownloadRequestFactory.buildDownloadRequest(
            request = request,
            readyAction = readyAction,
        ) ?: return false
        return showDownloadOptions(host, downloadRequest, view, callback)
    }

    // endregion

    // region Dialog delegation

    override fun showArtifactDialog(host: FragmentActivity, taskId: String?, entrySource: String) {
        // The host is recorded before the bottom sheet is shown on it.
        activityTracker.track(host)
        ArtifactDownloadedFilesBottomSheet.show(host, taskId, entrySource)
    }

    // endregion

    // region Internal helpers

    fun hasRefIdentity(ref: ArtifactRef): Boolean {
        // Any one of artifact id, file id or file URL being non-blank is enough. Version id and
        // the preview or PDF URLs are not considered.
        return ref.artifactId.isNotBlank() || ref.fileId.isNotBlank() || ref.fileUrl.isNotBlank()
    }

    /**
     * Returns the first value that is neither null nor blank, trimmed, or an empty string when
     * there is none. For example, (null, "  ", " busy ") gives "busy".
     */
    private fun firstNonBlank(vararg values: String?): String {
        return values.firstOrNull { !it.isNullOrBlank() }?.trim() ?: ""
    }

    /**
     * Runs the download request once the format is fixed and settles the outcome. It picks the UI
     * reaction, reports the full result, and on failure clears the snackbar and the tracker entry.
     * A thrown exception is caught and then handled like a null result.
     */
    private suspend fun runDownloadRequest(
        request: ArtifactDownloadRequest,
        handle: ArtifactDownloadReadyUiSession?,
    ) {
        val downloadResult = runCatching { downloadCoordinator.requestDownload(request) }
        val result = downloadResult.getOrNull()
        if (LogRegistry.isEnabled() || LogRegistry.forceEnabled) {
            val logger = LogRegistry
            if (logger.loggers.isNotEmpty()) {
                val message =
                    "event=artifact_download_request_result ${ArtifactLogFormatter.describeRequest(request)} ${ArtifactLogFormatter.describeResult(result)} ${ArtifactLogFormatter.describeError(downloadResult.exceptionOrNull())}"
                logger.loggers.forEach { it.d(TAG, message) }
            }
        }
        // Only Enqueued counts as accepted. LocalFile is also a success but has no task to
        // observe.
        val accepted = result is ArtifactDownloadResult.Enqueued
        when (result) {
            is ArtifactDownloadResult.Enqueued -> {
                // Hands the request, task id and snackbar handle to the controller's observer. The
                // tracker entry is not removed on this path.
                ArtifactDownloadController.observeTaskFromApp(
                    request,
                    result.taskId,
                    handle,
                )
            }

            is ArtifactDownloadResult.LocalFile -> {
                // A local file needs no task, so the snackbar is dismissed and tracking is cleared.
                ArtifactDownloadController.dismissSnackbar(handle)
                runtimeStore.removeRequest(request)
            }

            is ArtifactDownloadResult.Unavailable -> {
                // Error toasts go to the holder's started activity. With none, nothing is shown,
                // but the reports below still run.
                getCurrentHost()?.let { activity ->
                    showUnavailableError(activity, result)
                }
            }

            else -> {
                // Covers a null result from a thrown exception as well as any other result type,
                // with a generic failure toast.
                getCurrentHost()?.let { activity ->
                    activity.showToast(R.string.artifact_download_failed)
                }
            }
        }
        // Success here means enqueued or already local; both are reported as success in the
        // full-result report.
        val succeeded = accepted || result is ArtifactDownloadResult.LocalFile
        val unavailable = result as? ArtifactDownloadResult.Unavailable
        // Reported for every outcome. Example: Unavailable with errorCode 5, message " " and no
        // exception gives success false, errorCode 5 and errorMsg "".
        DownloadTracker.reportFullDownloadResult(
            request = request,
            success = succeeded,
            errorCode = unavailable?.errorCode ?: 0,
            errorMsg = firstNonBlank(
                unavailable?.errorMessage,
                downloadResult.exceptionOrNull()?.message,
            ),
        )
        if (!accepted && result !is ArtifactDownloadResult.LocalFile) {
            // The reason chain ends in a fixed fallback, so it is never blank. An Unavailable with
            // a blank message and reason "quota" gives "quota".
            val errorReason = firstNonBlank(
                unavailable?.errorMessage,
                unavailable?.reason,
                downloadResult.exceptionOrNull()?.message,
                "download_start_failed",
            )
            // The failed start state is reported only when the call threw or returned null. An
            // Unavailable or any other non-null result skips this report.
            if (downloadResult.exceptionOrNull() != null || result == null) {
                DownloadTracker.reportStartState(
                    request = request,
                    startResult = "failed",
                    downloadMode = "unknown",
                    errorCode = unavailable?.errorCode ?: 0,
                    errorMsg = errorReason,
                    errorStage = "unknown",
                )
            }
            if (LogRegistry.isEnabled() || LogRegistry.forceEnabled) {
                val logger = LogRegistry
                if (logger.loggers.isNotEmpty()) {
                    val message =
                        "event=artifact_download_starting_cleared ${ArtifactLogFormatter.describeRequest(request)} ${ArtifactLogFormatter.describeResult(result)}"
                    logger.loggers.forEach { it.w(TAG, message) }
                }
            }
            // Clearing the tracker entry lets the same status key be downloaded again instead of
            // being blocked as a duplicate.
            ArtifactDownloadController.dismissSnackbar(handle)
            runtimeStore.removeRequest(request)
        }
    }

    private fun showUnavailableError(host: FragmentActivity, result: ArtifactDownloadResult.Unavailable) {
        // Three specific codes get their own message; any other code gets the generic failure
        // toast.
        when (result.errorCode) {
            100317 ->
                host.showToast(R.string.artifact_download_unavailable)

            100318 ->
                host.showToast(R.string.artifact_download_in_progress)

            // After the toast, this code also tries to open the "artifacts_credit_wall" route
            // through Navigator2. When that service is not registered, the step is skipped
            // silently.
            100319 -> {
                host.showToast(R.string.artifact_download_credit_insufficient)
                val navigator = TheRouter.get(Navigator2::class.java)
                navigator?.tryOpenApp(host, "artifacts_credit_wall", "")
            }

            else -> host.showToast(R.string.artifact_download_failed)
        }
    }

    /**
     * Returns null when the holder has no started activity; callers then skip their toasts and
     * snackbars.
     */
    private fun getCurrentHost(): FragmentActivity? {
        return activityTracker.startedActivity()
    }

    // Requests without a status key get a fresh execution id so they can be tracked.
    private fun ensureExecutionId(request: ArtifactDownloadRequest): ArtifactDownloadRequest {
        // A fresh key is "artifact_exec:" followed by a random UUID, so each keyless call gets its
        // own status key.
        val current = ArtifactDownloadKeys.buildStatusKey(request)
        return if (current.isBlank()) {
            request.copy(downloadStatusKey = "artifact_exec:" + UUID.randomUUID())
        } else {
            request
        }
    }

    /**
     * Returns true on every path, including the duplicate block. All work after tracking starts
     * runs in a coroutine on the shared scope.
     */
    private fun startDownload(
        host: FragmentActivity,
        request: ArtifactDownloadRequest,
        callback: ((extType: String) -> Unit)?,
    ): Boolean {
        val statusKey = ArtifactDownloadKeys.buildStatusKey(request)
        // Duplicate taps are detected by status key. For requests coming through
        // showDownloadOptions, ensureExecutionId has already made that key non-blank.
        val isDownloading = runtimeStore.isDownloading(statusKey)
        if (LogRegistry.isEnabled() || LogRegistry.forceEnabled) {
            val logger = LogRegistry
            if (logger.loggers.isNotEmpty()) {
                val message =
                    "event=artifact_download_options_click isDownloading=$isDownloading ${ArtifactLogFormatter.describeRequest(request)}"
                logger.loggers.forEach { it.d(TAG, message) }
            }
        }
        if (isDownloading) {
            if (LogRegistry.isEnabled() || LogRegistry.forceEnabled) {
                val logger = LogRegistry
                if (logger.loggers.isNotEmpty()) {
                    val message =
                        "event=artifact_download_duplicate_blocked ${ArtifactLogFormatter.describeRequest(request)}"
                    logger.loggers.forEach { it.w(TAG, message) }
                }
            }
            DownloadTracker.reportTrigger(
                request = request,
                triggerResult = "blocked",
                blockedReason = "duplicate_downloading",
            )
            host.showToast(R.string.artifact_download_in_progress)
            // The running download is left untouched. The tap only produces a blocked trigger
            // report and an in-progress toast.
            return true
        }
        DownloadTracker.reportTrigger(
            request = request,
            triggerResult = "accepted",
        )
        // Tracking starts before the coroutine launches, so a second tap that arrives while file
        // types are still resolving is blocked as a duplicate.
        runtimeStore.startTracking(request)
        if (LogRegistry.isEnabled() || LogRegistry.forceEnabled) {
            val logger = LogRegistry
            if (logger.loggers.isNotEmpty()) {
                val message =
                    "event=artifact_download_starting_marked ${ArtifactLogFormatter.describeRequest(request)}"
                logger.loggers.forEach { it.d(TAG, message) }
            }
        }
        // Only a weak reference to the host crosses the suspension, so the coroutine does not keep
        // the activity alive. A collected activity shows up as null afterwards.
        val hostRef = WeakReference(host)
        getScope().launch {
            // Resolving file types may suspend. A thrown exception becomes a failure result
            // instead of failing the coroutine.
            val fileTypesResult = runCatching {
                downloadCoordinator.resolveFileTypes(request)
            }
            val fileTypes = fileTypesResult.getOrNull()
            val resolveError = fileTypesResult.exceptionOrNull()
            // On a resolve failure, the tracker entry is removed and a failure toast is shown if
            // an activity is started. Start, terminal and full-result failures are then reported
            // with stage resolve_file_types.
            if (resolveError != null) {
                if (LogRegistry.isEnabled() || LogRegistry.forceEnabled) {
                    val logger = LogRegistry
                    if (logger.loggers.isNotEmpty()) {
                        val message =
                            "event=artifact_download_file_types_failed ${ArtifactLogFormatter.describeRequest(request)} ${ArtifactLogFormatter.describeError(resolveError)}"
                        logger.loggers.forEach { it.w(TAG, message) }
                    }
                }
                runtimeStore.removeRequest(request)
                getCurrentHost()?.let { activity ->
                    activity.showToast(R.string.artifact_download_failed)
                }
                DownloadTracker.reportStartState(
                    request = request,
                    startResult = "failed",
                    downloadMode = "unknown",
                    errorMsg = resolveError.message.orEmpty(),
                    errorStage = "resolve_file_types",
                )
                terminalReporter.reportTerminalEvent(
                    request = request,
                    terminalStatus = "resolve_file_types_failed",
                    errorStage = "resolve_file_types",
                    errorMsg = resolveError.message.orEmpty(),
                )
                DownloadTracker.reportFullDownloadResult(
                    request = request,
                    success = false,
                    errorMsg = resolveError.message.orEmpty(),
                )
                return@launch
            }
            if (LogRegistry.isEnabled() || LogRegistry.forceEnabled) {
                val logger = LogRegistry
                if (logger.loggers.isNotEmpty()) {
                    val resolvedCount = fileTypes?.fileTypeList?.size ?: 0
                    val message =
                        "event=artifact_download_file_types_resolved count=$resolvedCount ${ArtifactLogFormatter.describeRequest(request)}"
                    logger.loggers.forEach { it.d(TAG, message) }
                }
            }
            // A non-empty type list means the user picks a format in a sheet. A null result or an
            // empty list skips the sheet and downloads the request as it is.
            if (fileTypes != null && fileTypes.fileTypeList.isNotEmpty()) {
                val liveHost = hostRef.get()
                // The sheet is shown only on a host that still exists, is not finishing or
                // destroyed, is at least STARTED and is the holder's current started activity.
                // Otherwise the attempt is cleared and reported as host_not_visible at stage
                // format_selection.
                if (liveHost == null || !isHostActive(liveHost)) {
                    if (LogRegistry.isEnabled() || LogRegistry.forceEnabled) {
                        val logger = LogRegistry
                        if (logger.loggers.isNotEmpty()) {
                            val message =
                                "event=artifact_download_options_sheet_skip reason=host_not_visible ${ArtifactLogFormatter.describeRequest(request)}"
                            logger.loggers.forEach { it.w(TAG, message) }
                        }
                    }
                    runtimeStore.removeRequest(request)
                    DownloadTracker.reportStartState(
                        request = request,
                        startResult = "failed",
                        downloadMode = "unknown",
                        errorMsg = "host_not_visible",
                        errorStage = "format_selection",
                    )
                    terminalReporter.reportTerminalEvent(
                        request = request,
                        terminalStatus = "host_not_visible",
                        errorStage = "format_selection",
                        errorMsg = "host_not_visible",
                    )
                    return@launch
                }
                if (LogRegistry.isEnabled() || LogRegistry.forceEnabled) {
                    val logger = LogRegistry
                    if (logger.loggers.isNotEmpty()) {
                        val message =
                            "event=artifact_download_options_sheet_show count=${fileTypes.fileTypeList.size} ${ArtifactLogFormatter.describeRequest(request)}"
                        logger.loggers.forEach { it.d(TAG, message) }
                    }
                }
                // The sheet shares this scope and the download service. It reports the final
                // selection through onResult and passes any request it starts to createRequest,
                // which shows a task snackbar. The caller's callback is adapted to receive an
                // empty string when the sheet gives a null type.
                ArtifactDownloadOptionsBottomSheet.show(
                    host = liveHost,
                    request = request,
                    fileTypes = fileTypes,
                    scope = getScope(),
                    downloader = downloadCoordinator,
                    onResult = { selection: DownloadFormatSelection ->
                        runtimeStore.removeRequest(request)
                        if (selection == DownloadFormatSelection.CanceledBeforeStart) {
                            // Every selection clears tracking first. Only a cancel before start
                            // also sends the user-cancel start and terminal reports.
                            cancelDownloadSelection(request)
                        }
                    },
                    createRequest = { changedRequest: ArtifactDownloadRequest ->
                        getCurrentHost()?.let { activity ->
                            ArtifactDownloadController.showTaskSnackbar(activity, changedRequest)
                        }
                    },
                    onFileSelected = callback?.let { onType -> { type: String? -> onType(type.orEmpty()) } },
                )
            } else {
                // The format falls back from exportType to the ref's fileType. For example, a
                // blank exportType with fileType "pdf" reports "pdf" and passes "pdf" to the
                // callback.
                DownloadTracker.reportFullDownloadClick(
                    request,
                    request.exportType.ifBlank { request.ref.fileType },
                    "artifact",
                )
                callback?.invoke(request.exportType.ifBlank { request.ref.fileType })
                // The snackbar is shown before the request runs, so runDownloadRequest can hand
                // its handle to the task observer or dismiss it. With no started activity, the
                // handle is null.
                val handle = getCurrentHost()?.let { activity ->
                    ArtifactDownloadController.showTaskSnackbar(activity, request)
                }
                // Runs inside this coroutine, so the request stays tracked until
                // runDownloadRequest settles it.
                runDownloadRequest(request, handle)
            }
        }
        return true
    }

    /**
     * Reports a format-selection cancel as a failed start and a canceled terminal event, both with
     * stage user_cancel.
     */
    private fun cancelDownloadSelection(request: ArtifactDownloadRequest) {
        DownloadTracker.reportStartState(
            request = request,
            startResult = "failed",
            downloadMode = "unknown",
            errorMsg = "format_selection_canceled",
            errorStage = "user_cancel",
        )
        terminalReporter.reportTerminalEvent(
            request = request,
            terminalStatus = "canceled",
            result = "canceled",
            errorStage = "user_cancel",
            errorMsg = "format_selection_canceled",
        )
    }

    private fun isHostActive(host: FragmentActivity): Boolean {
        // The identity check against the holder rejects a host that is still alive and started but
        // is not the activity the holder reports.
        return !host.isFinishing &&
            !host.isDestroyed &&
            host.lifecycle.currentState.isAtLeast(
                Lifecycle.State.STARTED
            ) &&
            activityTracker.startedActivity() === host
    }

    fun openInCurrentHost(request: ArtifactOpenRequest): Boolean {
        // Falls back to App.app as the context when no activity is started, then uses the same
        // launch-and-publish path as tryOpenArtifact.
        val host = getCurrentHost() ?: App.app
        return tryOpenArtifact(host, request)
    }

    // endregion

    companion object {
        /**
         * Builds a one-line log description. Modes, types, counts and flags are written as they
         * are, while ids and URLs go through describePresence or describeUrl, so their raw text is
         * not logged.
         */
        private fun describeOpenRequest(request: ArtifactOpenRequest): String {
            return buildString {
                append("mode=").append(request.mode)
                append(" fileType=").append(request.ref.fileType)
                append(" outputType=").append(request.ref.outputType)
                append(" mimeType=").append(request.ref.mimeType)
                append(" artifactId=").append(
                    describePresence(
                        request.ref.artifactId
                    )
                )
                append(" fileId=").append(describePresence(request.ref.fileId))
                append(" versionId=").append(describePresence(request.ref.versionId))
                append(" fileUrl=").append(describeUrl(request.ref.fileUrl))
                append(" previewUrl=").append(
                    describeUrl(
                        request.ref.previewUrl
                    )
                )
                append(" pdfUrl=").append(describeUrl(request.ref.pdfUrl))
                append(" pageUrls=").append(request.artifactPageUrls.size)
                append(" pptPageUrls=").append(request.pptPageUrls.size)
                append(" streaming=").append(request.isStreaming)
                append(" taskStatus=").append(request.taskStatus)
                append(" softIntercept=").append(request.softInterceptHit)
                append(" origin=").append(request.origin.isFrom)
                append(" restrictions=").append(request.restrictions)
            }
        }

        /**
         * Example: " /files/report.PDF?v=2#p " trims to 23 characters and its path before ? and #
         * is "/files/report.PDF", so ext is "PDF" and endsPdf is true.
         */
        private fun describeUrl(value: String): String {
            val normalized = value.trim()
            if (normalized.isBlank()) return "blank"
            // Query and fragment are cut off first, so they affect neither the extension nor the
            // .pdf check.
            val path = normalized.substringBefore('?').substringBefore('#')
            // The extension is taken from the last path segment; a segment without a dot gives
            // "none".
            val extension = path.substringAfterLast('/', "")
                .substringAfterLast('.', "")
                .ifBlank { "none" }
            // Only the length, an unsigned hex hash, the extension and the .pdf flag are logged,
            // never the URL text.
            return "present(len=${normalized.length},hash=${
                normalized.hashCode().toUInt().toString(16)
            },ext=$extension,endsPdf=${path.endsWith(".pdf", ignoreCase = true)})"
        }

        /**
         * Blank values log as "blank"; other values log as their length and unsigned hex hash,
         * which lets two log lines be matched without showing the value.
         */
        private fun describePresence(value: String): String {
            if (value.isBlank()) return "blank"
            return "present(len=${value.length},hash=${
            value.hashCode().toUInt().toString(16)
            })"
        }
    }
}

/**
 * Log tag for this file's download and family messages. The diagnostic line in openArtifact uses
 * its own tag instead.
 */
private const val TAG = "ArtifactDownload"
