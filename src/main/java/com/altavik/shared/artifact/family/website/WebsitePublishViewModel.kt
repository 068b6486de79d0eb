/*
 * Drives the website-publish panel of an artifact family page. It merges each child render state
 * into one ArtifactWebsiteFamilyUiState, loads a preview URL that may need pre-authorization, and
 * mirrors the editor's publish state from a routed ArtifactActions flow. It also sends publish,
 * unpublish, auth, watermark and domain requests to RemoteApi, while the UI reads uiState and
 * collects WebsiteAction events for sheets, results and analytics. onChildStateChanged must run
 * first, because it sets currentToken, currentInput and renderInfo, and every action returns early
 * without them. Each remote action takes a WebsiteOperationToken from beginOperation, and its
 * reply is applied only while isOperationCurrent still holds, so a newer action or child render
 * discards older replies.
 */
package com.altavik.shared.artifact.family.website

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.artifact2.ArtifactActions
import app.artifact2.ArtifactFamilyWebsitePublishInput
import app.artifact2.ArtifactWebsitePublishMode
import app.artifact2.ArtifactWebsitePublishState
import app.artifact4.ArtifactWebsiteFamilyUiState
import app.artifact4.WebsiteContentState
import app.artifact4.WebsiteOperationToken
import app.artifact4.WebsitePreviewDecider
import app.artifact4.WebsitePreviewIdentity
import app.artifact4.WebsiteStateUpdater
import app.artifact6.ArtifactWebsiteBadgeDisplay
import app.artifact6.ArtifactWebsitePublishDisplay
import app.landemex.LogRegistry
import app.common.ids.ResourceIds
import app.membership.FeedState
import app.membership.MembershipTier
import app.publish.website.ArtifactWebsitePublishInfo
import app.publish.website.ConfigStore
import app.publish.website.PublishState
import app.publish.website.RemoteApi
import artifact.family.ArtifactFamilyChildInput
import artifact.family.ArtifactFamilyRenderToken
import artifact.family.ArtifactFamilySourceEnvelope
import artifact.preview.ArtifactContentState
import artifact.preview.ArtifactFamilyActionState
import com.altavik.shared.artifact.internal.website.ArtifactWebsiteDomainUpdateResponse
import com.altavik.shared.artifact.internal.website.ArtifactWebsitePublishRequest
import com.altavik.shared.artifact.internal.website.ArtifactWebsiteScope
import com.altavik.shared.artifact.internal.website.ArtifactWebsiteUnpublishRequest
import com.altavik.shared.artifact.internal.website.BadgeVisibility
import com.altavik.shared.artifact.internal.website.ShareScope
import com.altavik.shared.artifact.internal.website.WebsiteArtifactStateStore
import com.therouter.TheRouter
import java.util.Locale
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.coroutines.cancellation.CancellationException

/**
 * Holds all panel state in memory on the ViewModel. RemoteApi carries the publish calls, and
 * ConfigStore is asked whether a content URL needs pre-authorization (contains) and for the
 * authorized URL (read).
 */
class WebsitePublishViewModel internal constructor(
    private val websitePublishRepository: RemoteApi,
    private val previewAuthRepository: ConfigStore,
) : ViewModel() {

    /**
     * Single source of UI state. Most writes go through update, but onChildStateChanged assigns
     * value directly when a new token arrives.
     */
    private val stateFlow =
        MutableStateFlow(ArtifactWebsiteFamilyUiState())
    val uiState: StateFlow<ArtifactWebsiteFamilyUiState> = stateFlow.asStateFlow()

    /**
     * The buffer of 8 lets tryEmit return without suspending while collectors lag. There is no
     * replay, so an event emitted while no collector is subscribed is dropped.
     */
    private val eventChannel =
        MutableSharedFlow<WebsiteAction>(extraBufferCapacity = 8)
    val events = eventChannel.asSharedFlow()

    /**
     * These providers are lambdas called at each use, so router lookups and membership reads
     * happen per call and are never cached. While isPublishDisabled returns true,
     * onChildStateChanged builds an empty publish display and skips requestPreview.
     */
    private var isPublishDisabled: () -> Boolean = { true }
    private var publisherProvider: () -> ArtifactActions? = { getPublisher() }
    var webViewBridgeProvider: () -> WebsiteArtifactStateStore? = { getWebViewBridge() }
        private set
    private var authTokenProvider: () -> String = { readAuthToken() }
    private var isPlusUser: () -> Boolean = { isPaidTier() }

    /**
     * currentToken, currentInput and renderInfo are replaced together in onChildStateChanged and
     * are read by every user action as its precondition.
     */
    private var currentToken: ArtifactFamilyRenderToken? = null
    private var currentInput: ArtifactFamilyWebsitePublishInput? = null
    private var renderInfo: ArtifactFamilySourceEnvelope? = null
    /**
     * Website id used by buildScope in place of input.websiteId. It is reset per child and then
     * overwritten by non-blank ids from remote replies or editor state.
     */
    private var subDomain: String? = null
    /**
     * Incremented once per new child token. It is part of every operation token, and
     * requestPreview collectors compare against it to ignore updates for an earlier child.
     */
    private var generation = 0L
    /**
     * Incremented by beginOperation and on child change, so at most one operation sequence is
     * current at a time.
     */
    private var operationCounter = 0L
    /**
     * Incremented only when the preview identity changes. It is embedded in previewKey and guards
     * loadPreviewUrl replies.
     */
    private var pageGeneration = 0L
    private var lastPageInfo: WebsitePreviewIdentity? = null
    /**
     * Artifact key from the last requestPreview. When the key changes, the publisher's entry for
     * the new input is removed once.
     */
    private var lastPreviewKey = ""
    /**
     * Jobs started by launchOperation. Each removes itself on completion, and beginOperation and
     * onChildStateChanged cancel and clear the rest.
     */
    private val activeJobs = mutableSetOf<Job>()
    private var previewJob: Job? = null
    private var previewUrlJob: Job? = null

    /**
     * Shared result for a stale token, missing input or state, a failed fetch, or an operation
     * that lost currency.
     */
    private fun createUnknownFailure(): WebsiteDomainCheckResult.Failure {
        return WebsiteDomainCheckResult.Failure(ResourceIds.unknownError)
    }

    // An operation is stale once the page, a newer operation or the render token replaced it.
    private fun isOperationCurrent(operation: WebsiteOperationToken): Boolean =
        operation.pageGeneration == generation &&
            operation.sequence == operationCounter &&
            operation.renderToken == currentToken

    /**
     * Lets event collectors drop actions that were emitted for an earlier render token.
     */
    fun isTokenCurrent(event: WebsiteAction): Boolean = event.token == currentToken

    /**
     * The job starts lazily so it is already in activeJobs, with its removal handler installed,
     * before its body runs. viewModelScope dispatches immediately on the main thread, so an eager
     * launch could run the body before registration.
     */
    private fun launchOperation(
        operation: WebsiteOperationToken,
        block: suspend () -> Unit,
    ) {
        val job = viewModelScope.launch(start = CoroutineStart.LAZY) {
            // Rechecked inside the job because another beginOperation or child change may have
            // happened between creation and execution.
            if (!isOperationCurrent(operation)) return@launch
            block()
        }
        activeJobs.add(job)
        job.invokeOnCompletion { activeJobs.remove(job) }
        job.start()
    }

    /**
     * Returns null before any child state exists. Otherwise it advances operationCounter, which
     * makes every earlier token stale. For example, a reply for sequence 3 arriving after the
     * counter moved to 4 fails isOperationCurrent. It then cancels the running jobs.
     */
    private fun beginOperation(): WebsiteOperationToken? {
        val token = currentToken ?: return null
        operationCounter += 1
        // The set is copied and cleared before cancelling, so completion handlers that remove jobs
        // never mutate the set while it is being iterated.
        val toCancel = activeJobs.toList()
        activeJobs.clear()
        toCancel.forEach { it.cancel() }
        return WebsiteOperationToken(generation, operationCounter, token)
    }

    /**
     * Does nothing without a current token. Every analytics event carries the membership string
     * read from authTokenProvider at emit time.
     */
    private fun emitTrackEvent(
        action: String,
        result: String = "",
        errorMessage: String = "",
        nextAuth: ShareScope? = null,
        nextWatermark: BadgeVisibility? = null,
        publishAction: String = "",
    ) {
        val token = currentToken ?: return
        eventChannel.tryEmit(
            WebsiteAction.NotifyWebsiteAnalytics(
                token = token,
                action = action,
                result = result,
                errorMessage = errorMessage,
                nextAuth = nextAuth,
                nextWatermark = nextWatermark,
                publishAction = publishAction,
                membership = authTokenProvider(),
            )
        )
    }

    /**
     * Without a routed publisher, it only stops the loading spinner. Otherwise it applies the
     * publisher's snapshot for this input synchronously, then keeps following the publisher's
     * state map for the same key.
     */
    fun requestPreview(
        input: ArtifactFamilyWebsitePublishInput,
        requestGeneration: Long,
    ) {
        val publisher = publisherProvider()
        if (publisher == null) {
            stateFlow.update {
                it.copy(publish = it.publish.copy(loading = false))
            }
            return
        }
        val key = publisher.getArtifactKey(input)
        publisher.getArtifactAction(input)?.let { initialState ->
            applyEditorState(initialState)
        }
        // Replaces previewJob without cancelling the old job. onChildStateChanged cancels the
        // previous collector before calling here.
        previewJob = viewModelScope.launch {
            publisher.getArtifactFlow().collect { states ->
                if (requestGeneration != generation) return@collect
                // Updates are dropped, though the collector keeps running, once generation has
                // moved past requestGeneration or when the map holds no entry for this key.
                states[key]?.let { state -> applyEditorState(state) }
            }
        }
        // Runs after the snapshot read and collector launch, and only the first time a given key
        // is seen in a row.
        if (lastPreviewKey != key) {
            lastPreviewKey = key
            publisher.removeArtifact(input)
        }
    }

    /**
     * The soft-intercept flag in actionState hides the badge, so badge visibility is recomputed.
     */
    fun setActionState(
        actionState: ArtifactFamilyActionState,
        isDownloading: Boolean,
    ) {
        stateFlow.update { it.copy(actionState = actionState, isDownloading = isDownloading) }
        updateBadgeVisibility()
    }

    /**
     * Ignored when previewKey belongs to an earlier page or URL. Otherwise the preview is switched
     * to the unsupported view.
     */
    fun markPreviewError(previewKey: String) {
        stateFlow.update {
            if (it.previewKey != previewKey) it
            else it.copy(
                contentState = ArtifactContentState.Error,
                showPreviewSkeleton = false,
                showUnsupported = true,
            )
        }
        updateBadgeVisibility()
    }

    /**
     * Error is sticky for the same key, so a late ready callback cannot hide an earlier failure.
     */
    fun markPreviewReady(previewKey: String) {
        stateFlow.update {
            if (it.previewKey != previewKey || it.contentState == ArtifactContentState.Error) it
            else it.copy(
                contentState = ArtifactContentState.Ready,
                showPreviewSkeleton = false,
                showUnsupported = false,
            )
        }
        updateBadgeVisibility()
    }

    /**
     * Both tiers log the same action. PLUS and ULTRA members go to the landing page, and everyone
     * else goes to the member wall.
     */
    fun onBadgeClick() {
        if (!canShowBadge()) return
        val token = currentToken ?: return
        if (isPlusUser()) {
            emitTrackEvent("badge_click_wall")
            eventChannel.tryEmit(WebsiteAction.OpenWebsiteBadgeLandingPage(token))
        } else {
            emitTrackEvent("badge_click_wall")
            eventChannel.tryEmit(WebsiteAction.OpenWebsiteBadgeMemberWall(token))
        }
    }

    /**
     * Non-paid users get the member wall instead of a change. Paid users hide the watermark
     * remotely through updateWatermark, which replaces any running operation.
     */
    fun onBadgeClose() {
        if (!canShowBadge()) return
        val token = currentToken ?: return
        val input = currentInput ?: return
        emitTrackEvent("badge_click_close")
        if (!isPlusUser()) {
            eventChannel.tryEmit(WebsiteAction.OpenWebsiteBadgeMemberWall(token))
            return
        }
        updateWatermark(input, BadgeVisibility.Hidden)
    }

    /**
     * Ignored while the panel is hidden, loading or submitting. Otherwise it opens the info sheet
     * with the current display snapshot.
     */
    fun onPublishBarClick() {
        val token = currentToken ?: return
        val publish = stateFlow.value.publish
        if (!publish.visible || publish.loading || publish.submitting) return
        emitTrackEvent(
            action = "publish_bar_click",
            publishAction = publishActionName(publish),
        )
        eventChannel.tryEmit(WebsiteAction.OpenWebsitePublishInfoSheet(publish, token))
    }

    /**
     * Requires remote state to be resolved and a status different from the current one, so
     * repeating the same status sends nothing.
     */
    fun onAuthChanged(
        status: ShareScope,
        originToken: ArtifactFamilyRenderToken?,
    ) {
        if (originToken != currentToken) return
        val input = currentInput ?: return
        val source = renderInfo ?: return
        val publish = stateFlow.value.publish
        if (!publish.visible || !publish.isRemoteResolved || publish.authStatus == status) return
        emitTrackEvent(
            action = "auth_change",
            nextAuth = status,
        )
        val operation = beginOperation() ?: return
        val scope = buildScope(input)
        launchOperation(operation) {
            runCatching {
                // login runs before openSession inside the same runCatching, so a login failure
                // skips openSession and reports WebsitePublishFailed.
                websitePublishRepository.login(input.sessionId, status)
                websitePublishRepository.openSession(scope)
            }
                .onSuccess { info ->
                    if (isOperationCurrent(operation)) {
                        webViewBridgeProvider()?.updateAuthStatus(input.sessionId, status)
                        // A null session info still records the new auth status locally, so the
                        // panel reflects the change without a full refresh.
                        if (info != null) {
                            applyPublishResult(operation, input, source, info)
                        } else {
                            stateFlow.update {
                                it.copy(publish = it.publish.copy(authStatus = status))
                            }
                        }
                    }
                }
                .onFailure { throwable ->
                    if (throwable is CancellationException) throw throwable
                    if (isOperationCurrent(operation)) {
                        eventChannel.emit(WebsiteAction.WebsitePublishFailed(operation.renderToken))
                    }
                }
        }
    }

    /**
     * Runs in the caller's coroutine, not in activeJobs, so a later beginOperation makes it stale
     * but does not cancel it. Every step after fetch rechecks currency through applyPublishResult
     * or isOperationCurrent.
     */
    suspend fun checkDomainAvailability(
        subDomain: String,
        originToken: ArtifactFamilyRenderToken?,
    ): WebsiteDomainCheckResult {
        if (originToken != currentToken) return createUnknownFailure()
        // Locale.US keeps lowercasing independent of the device locale. For example, " My-Site "
        // becomes "my-site", and "   " fails as invalidDomain.
        val domain = subDomain.trim().lowercase(Locale.US)
        if (domain.isBlank()) {
            return WebsiteDomainCheckResult.Failure(ResourceIds.invalidDomain)
        }
        val input = currentInput ?: return createUnknownFailure()
        val source = renderInfo ?: return createUnknownFailure()
        val operation = beginOperation() ?: return createUnknownFailure()
        val scope = buildScope(input)
        val updateInfo = try {
            websitePublishRepository.fetch(scope, domain)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            return createUnknownFailure()
        }

        // The conflict flag is checked before valid, so a reply with both flags reports
        // domainConflict rather than the server message.
        if (updateInfo.isInvalidFlagTwo) {
            return WebsiteDomainCheckResult.Failure(ResourceIds.domainConflict)
        }
        if (!updateInfo.valid) {
            return mapUpdateResponse(updateInfo)
        }
        // fetch suspends, so the operation may have been replaced meanwhile. If so, the caller
        // gets unknownError and no state changes.
        if (!isOperationCurrent(operation)) {
            return createUnknownFailure()
        }

        // Unlike fetch and upload, this call is not wrapped, so an exception from openSession
        // reaches the caller.
        websitePublishRepository.openSession(scope)?.let {
            applyPublishResult(operation, input, source, it)
        }
        // An upload failure only skips applying its info. The result is still Success as long as
        // the operation stays current.
        val info = try {
            websitePublishRepository.upload(scope, input.fallbackFileId.orEmpty())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            null
        }
        if (info != null) {
            applyPublishResult(operation, input, source, info)
            webViewBridgeProvider()?.updateAuthStatus(input.sessionId, info.authStatus)
        }

        // Success depends only on the operation still being current after all calls, not on
        // whether openSession or upload returned info.
        return if (isOperationCurrent(operation)) {
            WebsiteDomainCheckResult.Success
        } else {
            createUnknownFailure()
        }
    }

    /**
     * Opens the domain editor with displayUrl, falling back to publishedUrl when displayUrl is
     * blank.
     */
    fun onEditInfoClick(originToken: ArtifactFamilyRenderToken?) {
        if (originToken != currentToken) return
        val token = currentToken ?: return
        val publish = stateFlow.value.publish
        if (!publish.visible) return
        eventChannel.tryEmit(
            WebsiteAction.OpenWebsiteDomainEditSheet(
                subDomain = publish.subDomain,
                publishedUrl = publish.displayUrl.ifBlank { publish.publishedUrl },
                token = token,
            )
        )
    }

    /**
     * Only available once the site is in Published mode.
     */
    fun onPublishSettingsClick() {
        val token = currentToken ?: return
        val publish = stateFlow.value.publish
        if (!publish.visible || publish.loading) return
        if (publish.mode != PublishState.Published) return
        emitTrackEvent("publish_settings_click")
        eventChannel.tryEmit(WebsiteAction.OpenWebsitePublishInfoSheet(publish, token))
    }

    /**
     * Sends fallbackFileId and versionId, empty when null. applyPublishResult drops the reply
     * itself if the operation went stale.
     */
    fun updatePublication(originToken: ArtifactFamilyRenderToken?) {
        if (originToken != currentToken) return
        val input = currentInput ?: return
        val source = renderInfo ?: return
        val operation = beginOperation() ?: return
        val scope = buildScope(input)
        launchOperation(operation) {
            runCatching {
                websitePublishRepository.updateField(
                    scope,
                    input.fallbackFileId.orEmpty(),
                    input.versionId.orEmpty(),
                )
            }
                .onSuccess { info ->
                    applyPublishResult(operation, input, source, info)
                    if (info != null) {
                        webViewBridgeProvider()?.updateAuthStatus(input.sessionId, info.authStatus)
                    }
                }
                .onFailure { throwable ->
                    if (throwable is CancellationException) throw throwable
                    if (isOperationCurrent(operation)) {
                        eventChannel.emit(WebsiteAction.WebsitePublishFailed(operation.renderToken))
                    }
                }
        }
    }

    /**
     * Blocked in Published mode and while loading or submitting. The action name is taken from the
     * mode before launch, so analytics match the state the user clicked.
     */
    fun submitPublish(originToken: ArtifactFamilyRenderToken?) {
        if (originToken != currentToken) return
        val input = currentInput ?: return
        val source = renderInfo ?: return
        val publish = stateFlow.value.publish
        if (!publish.visible || publish.loading || publish.submitting) return
        if (publish.mode == PublishState.Published) return
        val operation = beginOperation() ?: return
        val scope = buildScope(input)
        val publishAction = updateOrPublishAction(publish)
        emitTrackEvent(
            action = "publish_submit_click",
            publishAction = publishAction,
        )
        launchOperation(operation) {
            // Set inside the job, so the submitting flag appears only if the operation is still
            // current when it runs. While set, the guard above and canShowBadge block repeat taps
            // and hide the badge.
            stateFlow.update {
                it.copy(publish = it.publish.copy(submitting = true))
            }
            runCatching {
                // subDomain and hiddenWatermark come from the display snapshot at click time, not
                // from state at send time.
                websitePublishRepository.close(
                    ArtifactWebsitePublishRequest(
                        scope = scope,
                        relationId = input.relationId,
                        version = input.numericVersion,
                        fallbackFileId = input.fallbackFileId.orEmpty(),
                        subDomain = publish.subDomain,
                        hiddenWatermark = publish.hiddenWatermark,
                    )
                )
            }
                .onSuccess { info ->
                    if (isOperationCurrent(operation)) {
                        applyPublishResult(operation, input, source, info)
                        eventChannel.emit(WebsiteAction.WebsitePublishCompleted(operation.renderToken))
                        emitTrackEvent(
                            action = "publish_result",
                            result = "success",
                            publishAction = publishAction,
                        )
                        // The URL falls back step by step. With a blank reply displayUrl and a
                        // blank snapshot displayUrl, the snapshot's publishedUrl is used.
                        val domain = info?.displayUrl.orEmpty()
                            .ifBlank { publish.displayUrl }
                            .ifBlank { publish.publishedUrl }
                        eventChannel.emit(
                            WebsiteAction.WebsitePublishSuccess(
                                url = domain,
                                token = operation.renderToken,
                            )
                        )
                    }
                }
                .onFailure { throwable ->
                    if (throwable is CancellationException) throw throwable
                    if (isOperationCurrent(operation)) {
                        // Logging happens only when the registry is enabled or forced and has at
                        // least one logger.
                        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) &&
                            LogRegistry.loggers().isNotEmpty()
                        ) {
                            for (logger in LogRegistry.loggers()) {
                                logger.w(
                                    "artifact.website.family",
                                    "event=website_family_publish_failed",
                                    throwable,
                                )
                            }
                        }
                        // Clears loading and submitting so the panel becomes usable again after a
                        // failed publish.
                        resetPublishState()
                        emitTrackEvent(
                            action = "publish_result",
                            result = "fail",
                            errorMessage = throwable.message.orEmpty(),
                            publishAction = publishAction,
                        )
                        eventChannel.emit(WebsiteAction.WebsitePublishFailed(operation.renderToken))
                    }
                }
        }
    }

    /**
     * Hiding the watermark needs a PLUS or ULTRA tier, but showing it again is allowed for anyone.
     * For example, Visible with a free tier opens the member wall, and Hidden switches to Visible
     * without a tier check.
     */
    fun toggleWatermark(originToken: ArtifactFamilyRenderToken?) {
        if (originToken != currentToken) return
        val input = currentInput ?: return
        val publish = stateFlow.value.publish
        if (!publish.visible || publish.loading || publish.submitting || !publish.isRemoteResolved) return
        if (publish.hiddenWatermark != BadgeVisibility.Hidden && !isPlusUser()) {
            val token = currentToken ?: return
            eventChannel.tryEmit(WebsiteAction.OpenWebsiteBadgeMemberWall(token))
            return
        }
        val nextWatermark = if (publish.hiddenWatermark == BadgeVisibility.Hidden) {
            BadgeVisibility.Visible
        } else {
            BadgeVisibility.Hidden
        }
        emitTrackEvent(
            action = "watermark_toggle",
            nextWatermark = nextWatermark,
        )
        updateWatermark(input, nextWatermark)
    }

    /**
     * Emits a copy action for displayUrl, or publishedUrl when that is blank. Does nothing when
     * both are blank.
     */
    fun onOpenSiteClick() {
        val token = currentToken ?: return
        val publish = stateFlow.value.publish
        val url = publish.displayUrl.ifBlank { publish.publishedUrl }
        if (url.isBlank()) return
        eventChannel.tryEmit(
            WebsiteAction.CopyWebsitePublishedUrl(
                url = url,
                token = token,
            )
        )
    }

    /**
     * Requires a non-blank subDomain and Published or Update mode, since a never-published site
     * has nothing to remove. The subDomain sent is the snapshot taken at click time.
     */
    fun unpublishWebsite(originToken: ArtifactFamilyRenderToken?) {
        if (originToken != currentToken) return
        val input = currentInput ?: return
        val source = renderInfo ?: return
        val publish = stateFlow.value.publish
        if (!publish.visible || publish.loading || publish.submitting || publish.subDomain.isBlank()) return
        if (publish.mode !in setOf(PublishState.Published, PublishState.Update)) return
        val operation = beginOperation() ?: return
        val scope = buildScope(input)
        emitTrackEvent("unpublish_click")
        launchOperation(operation) {
            stateFlow.update {
                it.copy(publish = it.publish.copy(submitting = true))
            }
            runCatching {
                websitePublishRepository.handleEvent(
                    ArtifactWebsiteUnpublishRequest(scope, publish.subDomain)
                )
            }
                .onSuccess { info ->
                    if (isOperationCurrent(operation)) {
                        applyPublishResult(operation, input, source, info)
                        emitTrackEvent(
                            action = "unpublish_result",
                            result = "success",
                        )
                        eventChannel.emit(WebsiteAction.WebsiteUnpublishSuccess(operation.renderToken))
                    }
                }
                .onFailure { throwable ->
                    if (throwable is CancellationException) throw throwable
                    if (isOperationCurrent(operation)) {
                        // Clears the submitting flag set when the job started, so the panel can be
                        // used again.
                        resetPublishState()
                        emitTrackEvent(
                            action = "unpublish_result",
                            result = "fail",
                            errorMessage = throwable.message.orEmpty(),
                        )
                        eventChannel.emit(WebsiteAction.WebsiteUnpublishFailed(operation.renderToken))
                    }
                }
        }
    }

    /**
     * Example: pageGeneration 3 and url "a.html" give "3|a.html". The generation prefix makes the
     * same URL on a new page produce a different key, so stale ready or error callbacks are
     * ignored.
     */
    fun buildPageKey(
        url: String,
        pageGeneration: Long,
    ): String = listOf(pageGeneration, url).joinToString(separator = "|")

    /**
     * Maps each mode to its analytics name. Published counts as editing the publication info.
     */
    private fun publishActionName(publish: ArtifactWebsitePublishDisplay): String {
        return when (publish.mode) {
            PublishState.Publish -> "publish"
            PublishState.Published -> "edit_publication_info"
            PublishState.Update -> "update"
        }
    }

    /**
     * A repeated token is ignored. A new token bumps generation and operationCounter and cancels
     * running jobs, so every in-flight reply for the previous child goes stale before any state is
     * replaced.
     */
    fun onChildStateChanged(childState: ArtifactFamilyChildInput) {
        val token = childState.token
        if (token == currentToken) return
        generation += 1
        operationCounter += 1
        val toCancel = activeJobs.toList()
        activeJobs.clear()
        toCancel.forEach { it.cancel() }

        currentToken = token
        renderInfo = childState.source
        val previousInput = currentInput
        currentInput = childState.websitePublishInput
        // Whitespace-only ids become null, so buildScope falls back to the input's websiteId.
        subDomain = childState.websitePublishInput?.websiteId?.trim().takeIf { !it.isNullOrEmpty() }

        previewJob?.cancel()
        val pageInfo = WebsitePreviewDecider.decide(childState.source)
        val hasContentUrl = pageInfo.contentFileUrl.isNotBlank()
        // Pre-authorization is assumed when ConfigStore knows the content URL. In that case the
        // skeleton shows until loadPreviewUrl supplies the authorized URL.
        val showSkeleton = hasContentUrl && previewAuthRepository.contains(pageInfo.contentFileUrl)
        val pageInfoKey = WebsitePreviewIdentity(
            hostEpoch = token.hostEpoch,
            sourceGeneration = token.renderGeneration,
            contentUrl = pageInfo.contentFileUrl,
            requiresPreAuth = showSkeleton,
        )
        // The page counts as the same only when host epoch, render generation, content URL and the
        // pre-auth need all match.
        val samePage = lastPageInfo == pageInfoKey
        if (!samePage) {
            pageGeneration += 1
            lastPageInfo = pageInfoKey
            previewUrlJob?.cancel()
        }

        // Mirroring needs a publish input, and isPublishDisabled must return false.
        val shouldMirrorSettings = childState.websitePublishInput != null && !isPublishDisabled()
        val current = stateFlow.value
        val title = childState.source.ref.title.ifBlank { childState.source.ref.fileName }

        // On the same page, the preview fields, contentState and badge are kept, so the loaded
        // preview is not reset. The publish display survives only when the input is unchanged.
        if (samePage) {
            stateFlow.value = current.copy(
                title = title,
                sourceEnvelope = childState.source,
                token = token,
                publishInput = childState.websitePublishInput,
                publish = when {
                    !shouldMirrorSettings -> ArtifactWebsitePublishDisplay()
                    previousInput == childState.websitePublishInput -> current.publish
                    else -> ArtifactWebsitePublishDisplay(
                        visible = true,
                        loading = true,
                    )
                },
                badgeMembership = authTokenProvider(),
                contentRevision = childState.contentRevision,
                contentRenderSignature = childState.contentRenderSignature,
            )
        } else {
            // A new page rebuilds the state from defaults. Any earlier preview, error or publish
            // state is discarded.
            stateFlow.value = ArtifactWebsiteFamilyUiState(
                title = title,
                contentState = toContentState(pageInfo.contentState),
                sourceEnvelope = childState.source,
                token = token,
                publishInput = childState.websitePublishInput,
                contentFileUrl = pageInfo.contentFileUrl,
                // Protected content waits for its authorized URL before loading.
                previewLoadUrl = if (showSkeleton) "" else pageInfo.contentFileUrl,
                previewKey = buildPageKey(pageInfo.contentFileUrl, pageGeneration),
                showPreviewSkeleton = pageInfo.showSkeleton || showSkeleton,
                showUnsupported = pageInfo.contentState == WebsiteContentState.Unsupported,
                publish = if (shouldMirrorSettings) {
                    ArtifactWebsitePublishDisplay(
                        visible = true,
                        loading = true,
                    )
                } else {
                    ArtifactWebsitePublishDisplay()
                },
                badgeMembership = authTokenProvider(),
                contentRevision = childState.contentRevision,
                contentRenderSignature = childState.contentRenderSignature,
            )
        }
        // Called after either branch because both can change the publish and preview fields the
        // badge depends on.
        updateBadgeVisibility()

        if (!samePage) {
            // A same-page update keeps the URL already loaded, so no new authorization read is
            // made.
            loadPreviewUrl(pageInfoKey, pageGeneration)
        }
        if (shouldMirrorSettings) {
            // shouldMirrorSettings already required websitePublishInput to be non-null. generation
            // is passed so that later child changes mute this collector.
            requestPreview(childState.websitePublishInput!!, generation)
        }
    }

    /**
     * Only pre-authorized pages need this. Other pages already got their URL as previewLoadUrl in
     * onChildStateChanged.
     */
    private fun loadPreviewUrl(
        identity: WebsitePreviewIdentity,
        pageGeneration: Long,
    ) {
        val url = identity.contentUrl
        if (url.isBlank() || !identity.requiresPreAuth) return
        previewUrlJob = viewModelScope.launch {
            val raw = previewAuthRepository.read(url)
            // read suspends, so the reply is dropped if a newer page arrived meanwhile.
            if (pageGeneration != this@WebsitePublishViewModel.pageGeneration || lastPageInfo != identity) return@launch
            // The key is rebuilt from the authorized URL, so later markPreviewReady and
            // markPreviewError calls must pass this new key. For example, generation 4 gives "4|"
            // followed by the raw URL.
            stateFlow.update {
                it.copy(
                    previewLoadUrl = raw,
                    previewKey = buildPageKey(raw, pageGeneration),
                )
            }
        }
    }

    /**
     * Unlike updateBadgeVisibility, this reads the stored badge flag plus publish state, and not
     * preview readiness directly.
     */
    private fun canShowBadge(): Boolean {
        val state = stateFlow.value
        return state.badge.visible &&
            state.publish.visible &&
            !state.publish.loading &&
            !state.publish.submitting &&
            state.publish.hiddenWatermark != BadgeVisibility.Hidden
    }

    /**
     * Published maps to "publish" here, but submitPublish never reaches this call in Published
     * mode.
     */
    private fun updateOrPublishAction(publish: ArtifactWebsitePublishDisplay): String {
        return if (publish.mode == PublishState.Update) "update" else "publish"
    }

    private fun toRemotePublishType(mode: PublishState): ArtifactWebsitePublishMode {
        return when (mode) {
            PublishState.Publish -> ArtifactWebsitePublishMode.Publish
            PublishState.Published -> ArtifactWebsitePublishMode.Published
            PublishState.Update -> ArtifactWebsitePublishMode.Update
        }
    }

    /**
     * All conditions must hold: a visible, idle panel, a shown watermark, no soft intercept,
     * content Ready and a non-blank preview URL. The values are captured inside update, so the
     * last run of the lambda, which is the one written, decides.
     */
    private fun updateBadgeVisibility() {
        var visible = false
        var wasVisible = false
        stateFlow.update {
            visible = it.publish.visible &&
                !it.publish.loading &&
                !it.publish.submitting &&
                it.publish.hiddenWatermark != BadgeVisibility.Hidden &&
                !it.actionState.showSoftIntercept &&
                it.contentState == ArtifactContentState.Ready &&
                it.previewLoadUrl.isNotBlank()
            wasVisible = it.badge.visible
            it.copy(
                badge = ArtifactWebsiteBadgeDisplay(visible)
            )
        }
        // badge_show is sent only on a hidden-to-visible transition, not on each recompute.
        if (visible && !wasVisible) {
            emitTrackEvent("badge_show")
        }
    }

    /**
     * No-op without renderInfo or a current token. It replaces any running operation, so a pending
     * publish reply is discarded.
     */
    private fun updateWatermark(
        input: ArtifactFamilyWebsitePublishInput,
        visibility: BadgeVisibility,
    ) {
        val source = renderInfo ?: return
        val operation = beginOperation() ?: return
        val scope = buildScope(input)
        launchOperation(operation) {
            runCatching {
                websitePublishRepository.invokeWithInput(scope, visibility)
            }
                .onSuccess { applyPublishResult(operation, input, source, it) }
                .onFailure { throwable ->
                    if (throwable is CancellationException) throw throwable
                    if (isOperationCurrent(operation)) {
                        eventChannel.emit(WebsiteAction.WebsitePublishFailed(operation.renderToken))
                    }
                }
        }
    }

    /**
     * Pushes the merged publish state to the editor bridge. Blank reply URLs fall back to values
     * already in uiState, and the mode is taken from uiState after applyPublishResult has updated
     * it.
     */
    private fun reportSettingsChange(
        operation: WebsiteOperationToken,
        input: ArtifactFamilyWebsitePublishInput,
        info: ArtifactWebsitePublishInfo?,
    ) {
        if (info == null || !isOperationCurrent(operation)) return
        val bridge = webViewBridgeProvider() ?: return
        // The reply's websiteId wins when it is non-blank. Otherwise the input's id is used, and
        // null is passed if both are blank.
        val webId = info.websiteId?.trim().takeIf { !it.isNullOrEmpty() }
            ?: input.websiteId?.trim().takeIf { !it.isNullOrEmpty() }
        bridge.replaceState(
            input,
            ArtifactWebsitePublishState(
                input.sessionId,
                toRemotePublishType(stateFlow.value.publish.mode),
                false,
                info.isRemoteResolved,
                info.publishUrl.ifBlank { stateFlow.value.publish.publishedUrl },
                info.displayUrl.ifBlank { stateFlow.value.publish.displayUrl },
                info.subDomain,
                info.authStatus.code,
                info.hiddenWatermark.code,
                info.publishFileId,
                info.publishVersionId,
                info.publishVersion,
                webId,
            ),
        )
    }

    /**
     * The tracked subDomain takes priority over input.websiteId, so ids learned from replies are
     * used in later calls.
     */
    private fun buildScope(input: ArtifactFamilyWebsitePublishInput): ArtifactWebsiteScope {
        return ArtifactWebsiteScope.create(
            sessionId = input.sessionId,
            websiteId = subDomain ?: input.websiteId,
        )
    }

    /**
     * The order matters: the currency check, then subDomain, then the state merged from the
     * previous display, then the bridge, then the badge. The bridge reads the already-merged mode
     * and URLs.
     */
    private fun applyPublishResult(
        operation: WebsiteOperationToken,
        input: ArtifactFamilyWebsitePublishInput,
        renderInfo: ArtifactFamilySourceEnvelope,
        info: ArtifactWebsitePublishInfo?,
    ) {
        if (!isOperationCurrent(operation)) return
        // A null or blank websiteId keeps the previous subDomain.
        subDomain = info?.websiteId?.trim().takeIf { !it.isNullOrEmpty() } ?: subDomain
        stateFlow.update {
            it.copy(
                publish = WebsiteStateUpdater.buildPublishState(
                    input = input,
                    renderInfo = renderInfo,
                    publishInfo = info,
                    previous = it.publish,
                )
            )
        }
        reportSettingsChange(operation, input, info)
        updateBadgeVisibility()
    }

    /**
     * No operation check is made here. Staleness is handled only by requestPreview's generation
     * filter and by cancelling previewJob.
     */
    private fun applyEditorState(state: ArtifactWebsitePublishState) {
        subDomain = state.websiteId?.trim().takeIf { !it.isNullOrEmpty() } ?: subDomain
        stateFlow.update { current ->
            current.copy(
                publish = current.publish.copy(
                    visible = true,
                    mode = when (state.mode) {
                        ArtifactWebsitePublishMode.Publish -> PublishState.Publish
                        ArtifactWebsitePublishMode.Published -> PublishState.Published
                        ArtifactWebsitePublishMode.Update -> PublishState.Update
                    },
                    loading = state.loading,
                    publishedUrl = state.publishedUrl,
                    displayUrl = state.displayUrl,
                    subDomain = state.subDomain,
                    authStatus = ShareScope.fromCode(state.authStatus),
                    hiddenWatermark = BadgeVisibility.fromCode(state.hiddenWatermark),
                    isRemoteResolved = state.isRemoteResolved,
                ),
            )
        }
        updateBadgeVisibility()
    }

    /**
     * Leaves mode, URLs and other fields unchanged, and only unlocks the panel.
     */
    private fun resetPublishState() {
        stateFlow.update {
            it.copy(publish = it.publish.copy(loading = false, submitting = false))
        }
        updateBadgeVisibility()
    }

    /**
     * A trimmed server message is shown as is. When the message is blank, the generic
     * invalidDomain resource is used.
     */
    private fun mapUpdateResponse(info: ArtifactWebsiteDomainUpdateResponse): WebsiteDomainCheckResult {
        val message = info.message.trim()
        if (message.isNotBlank()) {
            return WebsiteDomainCheckResult.Message(message)
        }
        return WebsiteDomainCheckResult.Failure(ResourceIds.invalidDomain)
    }

    /**
     * A router lookup that throws yields null, and requestPreview then just stops loading.
     */
    private fun getPublisher(): ArtifactActions? =
        runCatching { TheRouter.get(ArtifactActions::class.java) }.getOrNull()

    /**
     * The bridge is the publisher itself when it also implements WebsiteArtifactStateStore, and
     * null otherwise.
     */
    private fun getWebViewBridge(): WebsiteArtifactStateStore? =
        publisherProvider() as? WebsiteArtifactStateStore

    /**
     * Yields an empty string when no feed state is routed, the value is null, or the lookup
     * throws.
     */
    private fun readAuthToken(): String =
        runCatching { TheRouter.get(FeedState::class.java)?.emptyItems?.value?.rawType }
            .getOrNull()
            .orEmpty()

    /**
     * Only PLUS and ULTRA count as paid. A missing feed state or a failed lookup counts as not
     * paid.
     */
    private fun isPaidTier(): Boolean {
        val tier = runCatching {
            TheRouter.get(FeedState::class.java)?.emptyItems?.value?.tier
        }
            .getOrNull() ?: return false
        return tier == MembershipTier.PLUS || tier == MembershipTier.ULTRA
    }

    /** The website page has a skeleton state of its own; the family page shows it as loading. */
    private fun toContentState(state: WebsiteContentState): ArtifactContentState = when (state) {
        WebsiteContentState.Loading, WebsiteContentState.PreviewSkeleton -> ArtifactContentState.Loading
        WebsiteContentState.Ready -> ArtifactContentState.Ready
        WebsiteContentState.Unsupported -> ArtifactContentState.Unsupported
        WebsiteContentState.Error -> ArtifactContentState.Error
    }

    companion object
}
