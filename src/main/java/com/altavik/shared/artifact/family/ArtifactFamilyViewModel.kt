/*
 * Hosts one artifact viewer screen: it turns an open request into a single rendered child plus the
 * toolbar, tabs and bottom actions around it. open() resets per-open state and bumps
 * openGeneration, then fetches a detail DTO or collects a runtime stream; both feed applyResolved,
 * which picks the family, mints a child token and publishes childRender. The child answers through
 * onChildFeedback, after which refreshActions recomputes availability into uiState. Most handlers
 * take the child token and ignore the call unless it matches this instance and the current open
 * and render generations; accepted ones emit one-shot effects or park a pending command the host
 * claims by request id.
 */
package com.altavik.shared.artifact.family

import account.AccountService
import account.MembershipTrialService
import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.artifact6.ArtifactDownloadKeys
import artifactruntime.ArtifactFamilyRequestValidator
import artifactruntime.ArtifactRuntimeCollector
import artifactruntime.KnowledgeSaveTracker
import app.artifact6.ArtifactWebsitePublishDisplay
import artifactruntime.isSoftInterceptExempt
import app.artifact6.ArtifactDownloadService
import artifactservice.ArtifactFileTypeService
import app.artifact2.ArtifactFamilyWebsitePublishInput
import com.cybetor.core.models.artifact.ArtifactContentPhase
import com.cybetor.core.models.artifact.ArtifactDownloadReadyAction
import com.cybetor.core.models.artifact.ArtifactDownloadRuntimeItem
import com.cybetor.core.models.artifact.ArtifactDownloadRuntimeStatus
import com.cybetor.core.models.artifact.ArtifactFamilyDetailOpenRequest
import com.cybetor.core.models.artifact.ArtifactFamilyOpenRequest
import com.cybetor.core.models.artifact.ArtifactFamilyProjectType
import com.cybetor.core.models.artifact.ArtifactFamilyRuntimeOpenRequest
import com.cybetor.core.models.artifact.ArtifactTab
import com.cybetor.core.models.favorite.FavoriteSource
import com.altavik.shared.artifact.internal.data.ChatV2ArtifactFileDetailDto
import com.altavik.shared.artifact.internal.website.BadgeVisibility
import com.therouter.TheRouter
import downloadtracking.DownloadHistoryTracker
import eventbus.EventBus
import app.events.ArtifactFavoriteChangedEvent
import com.cybetor.core.models.artifact.ArtifactActionAvailability
import familyactions.ArtifactActionInput
import familyactions.ArtifactActionPayloads
import familyactions.ArtifactActionPolicy
import familyactions.ArtifactBottomAction
import familyactions.ArtifactChildLoadState
import familyactions.ArtifactCreatePayloads
import familyactions.ArtifactDownloadRequests
import familyactions.ArtifactShareTarget
import familyactions.ArtifactToolbarItemKind
import familyactions.ArtifactToolbarItems
import familyactions.DownloadHistoryRoutes
import familyactions.WebGuideDismissStore
import familyactions.WebGuidePolicy
import artifact.preview.ArtifactFamilyWebGuideState
import artifact.preview.WebGuideUrlResolver
import familyactions.isPendingDetail
import familyactions.isReadOnly
import familyactions.resourceId
import artifact.family.ArtifactFamilyActionFacts
import artifact.family.ArtifactFamilyChildFeedback
import familycore.ArtifactDetailFacade
import artifact.family.ArtifactFamily
import artifact.family.ArtifactFamilyChildInput
import familycore.ArtifactFamilyChildToken
import familycore.ArtifactFamilyDownloadContext
import familycore.downloadSource
import familycore.trackingSource
import familycore.version
import familycore.ArtifactFamilyPresentation
import familycore.ArtifactFamilyResolver
import familycore.ArtifactFamilyRuntimeState
import familycore.ArtifactFamilyTracker
import familycore.ArtifactFamilyTrackingContext
import artifact.family.ArtifactFamilyUiState
import familycore.ArtifactRenderSource
import familycore.ArtifactRenderSourceKind
import familycore.ArtifactRuntimeMapper
import familycore.WebsitePublishAction
import artifact.family.ArtifactFamilyWebsitePublishShareState
import familycore.isSameChild
import familycore.sourceKey
import familycore.trackingName
import favorite.ArtifactFavoriteService
import java.time.Clock
import java.util.UUID
import app.knowledge4.KnowledgeMaterialGateway as KnowledgeService
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.landemex.LogRegistry as AppLogger
import resources.LocaleContexts
import resources.R
import app.publish.website.PublishState as ArtifactWebsitePublishMode
import downloadtracking.DownloadHistoryTracker as DownloadStartTracker
import familyactions.isPersisted

/**
 * Constructor collaborators are fixed. Router-backed services are reached through the internal
 * provider lambdas declared below, which code in the same module can reassign. Each runCatching
 * lookup that throws yields null, an empty id or true instead of failing.
 */
@Suppress("LargeClass", "TooManyFunctions", "LongParameterList")
internal class ArtifactFamilyViewModel(
    private val applicationContext: Context,
    private val detailFacade: ArtifactDetailFacade,
    private val renderResolver: ArtifactFamilyRenderResolver,
    private val runtimeCollector: ArtifactRuntimeCollector,
    private val runtimeMapper: ArtifactRuntimeMapper,
    private val runtimeSelector: ArtifactRuntimeSelector,
    private val clock: Clock,
    private val webGuideUrlResolver: WebGuideUrlResolver,
    private val webGuideDismissStore: WebGuideDismissStore,
    private val savedStateHandle: SavedStateHandle,
) : ViewModel() {
    /**
     * The screen state the host renders; mutations go through update, except open(), which
     * replaces the whole value.
     */
    private val _uiState = MutableStateFlow(ArtifactFamilyUiState())
    val uiState: StateFlow<ArtifactFamilyUiState> = _uiState.asStateFlow()

    /**
     * Null until a source resolves, and again after open() or a terminal state. Each new value
     * tells the child what to render, under which token and with which source revision.
     */
    private val _childRender = MutableStateFlow<ArtifactFamilyChildInput?>(null)
    val childRender: StateFlow<ArtifactFamilyChildInput?> = _childRender.asStateFlow()

    /**
     * Effects have no replay. With no collector, a tryEmit succeeds but the effect is lost. With a
     * collector more than 8 effects behind, tryEmit returns false and the effect is dropped.
     * runFavoriteWriter uses emit, which waits for room instead.
     */
    private val _effects = MutableSharedFlow<ArtifactFamilyAction>(extraBufferCapacity = 8)
    val effects: SharedFlow<ArtifactFamilyAction> = _effects.asSharedFlow()

    /**
     * Tokens embed this id, so a token minted by another instance never passes isCurrentToken even
     * when its generations happen to match.
     */
    private val instanceId = UUID.randomUUID().toString()
    /**
     * Incremented once per accepted open(). Coroutines capture the value and call isCurrentSource
     * before applying results, so work for a replaced request is discarded.
     */
    private var openGeneration = 0L
    /**
     * Bumped each time applyResolved mints a new child and on enterTerminal, so tokens held by the
     * previous child fail isCurrentToken; the reuse paths leave it unchanged. open() resets it to
     * 0, while openGeneration still separates opens.
     */
    private var renderGeneration = 0L
    /**
     * Counts changes of lastSourceKey within one open, as done in updateSourceKey. Both values are
     * passed into each ArtifactFamilyChildInput, and open() resets them to 0 and empty.
     */
    private var sourceRevision = 0L
    private var lastSourceKey = ""
    /**
     * The detail fetch or runtime collection of the current open; open() and enterTerminal cancel
     * it. downloadStateJob below is replaced on each observeDownloadState call.
     */
    private var sourceJob: Job? = null
    private var downloadStateJob: Job? = null
    private var knowledgeSaveJob: Job? = null
    /**
     * Bumped by saveToKnowledge and by cancelKnowledgeSave. A save job clears savingToKnowledge in
     * its finally block only if this still equals the value it captured.
     */
    private var knowledgeSaveGeneration = 0L
    /**
     * Holds the openGeneration that reached a terminal presentation, which makes isCurrentSource
     * reject further results of that open. open() clears it.
     */
    private var terminalGeneration: Long? = null
    private var openRequest: ArtifactFamilyOpenRequest? = null
    /**
     * The source behind the current child; null before the first resolve and after enterTerminal.
     * onSourceFailed uses it to choose between a terminal error and keeping the rendered child.
     */
    private var lastRender: ArtifactRenderSource? = null
    private var facts: ArtifactFamilyActionFacts? = null
    private var family: ArtifactFamily? = null
    private var runtimeSnapshot: ArtifactFamilyRuntimeState? = null
    /**
     * loadState through statusReason mirror the latest onChildFeedback. They are reset whenever
     * applyResolved mints a new child and whenever enterTerminal runs.
     */
    private var loadState: ArtifactChildLoadState = ArtifactChildLoadState.Loading
    private var childReady = false
    private var codeAvailable = false
    /**
     * Can be true only for Document or Ppt, and only once tabCapability records that code was ever
     * available for the same source identity, so the Code tab stays when later feedback reports no
     * code.
     */
    private var codeTabEnabled = false
    private var childActionsReady = false
    /**
     * detailActionsReady is computed from a finalized detail source alone, while childActionsReady
     * comes from the child; actionsReady() treats either as enough.
     */
    private var detailActionsReady = false
    private var statusReason = ""
    /**
     * Set when a detail fetch fails while a child is shown. If the child then reports the
     * detail_initial_pending state, onChildFeedback escalates to a terminal network error instead
     * of leaving the child waiting.
     */
    private var detailFailedWhilePending = false
    /**
     * Both come from onChildFeedback for the current child. The share URL feeds share targets and
     * the action policy; the display feeds publish tracking.
     */
    private var publishShareUrl = ""
    private var websitePublishDisplay = ArtifactWebsitePublishDisplay()
    /**
     * Records whether code was ever available for a source identity. It is dropped for non-code
     * families and when a new source does not merge with the stored identity.
     */
    private var tabCapability: ArtifactFamilyTabCapabilityState? = null
    private var savingToKnowledge = false
    /**
     * The last favorite value a writer confirmed for an identity. applyConfirmedFavorite lays it
     * over fresh facts of the same artifact, so a re-resolve shows the confirmed value rather than
     * the one carried in the new facts. open() keeps it; enterTerminal clears it.
     */
    private var confirmedFavoriteOverride: ConfirmedFavoriteOverride? = null
    /**
     * In-flight favorite writers keyed by FavoriteWrite.key. Lookups go by identity match rather
     * than by key, and each writer removes itself when its coroutine ends.
     */
    private val favoriteWriters = LinkedHashMap<String, FavoriteWrite>()
    /**
     * These flags and the key sets below deduplicate tracking within one open; open() clears them
     * all.
     */
    private var exposureTracked = false
    private var softInterceptExposureTracked = false
    /**
     * Holds the open|render generation pair last logged by markFamilyRenderWitnessReported.
     */
    private var renderWitnessKey = ""
    private val trackedTerminalKeys = LinkedHashSet<String>()
    private val trackedWebGuideKeys = LinkedHashSet<String>()
    private val trackedPublishBarKeys = LinkedHashSet<String>()
    private val trackedBadgeKeys = LinkedHashSet<String>()

    /**
     * Defaults to enabled. The web guide policy, the share URL and the site name all receive its
     * value.
     */
    internal var webGuideFeatureProvider: () -> Boolean = { true }
    /**
     * The router lookup runs inside runCatching, so a missing or throwing service becomes null and
     * the dependent feature quietly does nothing.
     */
    internal var favoriteServiceProvider: () -> ArtifactFavoriteService? = {
        runCatching { TheRouter.get(ArtifactFavoriteService::class.java) }.getOrNull()
    }
    internal var knowledgeServiceProvider: () -> KnowledgeService? = {
        runCatching { TheRouter.get(KnowledgeService::class.java) }.getOrNull()
    }
    /**
     * Yields the download service's runtime items; a null here makes observeDownloadState report
     * not downloading.
     */
    internal var downloadItemsProvider: () -> StateFlow<List<ArtifactDownloadRuntimeItem>>? = {
        runCatching { TheRouter.get(ArtifactDownloadService::class.java)?.runtimeItems() }.getOrNull()
    }
    internal var fileTypeServiceProvider: () -> ArtifactFileTypeService? = {
        runCatching { TheRouter.get(ArtifactFileTypeService::class.java) }.getOrNull()
    }
    internal var trialServiceProvider: () -> MembershipTrialService? = {
        runCatching { TheRouter.get(MembershipTrialService::class.java) }.getOrNull()
    }
    /**
     * The current user's id, or an empty string when the account service, the user or the lookup
     * is missing.
     */
    internal var userIdProvider: () -> String = {
        runCatching { TheRouter.get(AccountService::class.java)?.currentUser()?.userId }.getOrNull().orEmpty()
    }

    // Soft intercept only applies while there is no signed-in user, or the user is on the free tier.
    internal var softInterceptApplicableProvider: () -> Boolean = {
        runCatching {
            // A missing service or user makes the == true check false, so the user is not treated
            // as paid. A throwing lookup falls to getOrDefault(true) with the same effect.
            val paidUser = TheRouter.get(AccountService::class.java)?.currentUser()?.let { !it.isFreeTier } == true
            !paidUser
        }.getOrDefault(true)
    }
    /**
     * Defaults to posting on the EventBus. runFavoriteWriter calls it when a write ends on a value
     * different from the one it started with.
     */
    internal var favoriteEventPublisher: (ArtifactFavoriteChangedEvent) -> Unit = { EventBus.post(it) }

    fun onCopyCode(
        code: String,
        token: ArtifactFamilyChildToken?,
    ) {
        // isCurrentToken is false for null, so token is non-null past this check and the token!!
        // below cannot throw. Blank code emits nothing.
        if (!isCurrentToken(token) || code.isBlank()) return
        trackingContext()?.let { ArtifactFamilyTracker.trackCopyCode(it) }
        _effects.tryEmit(
            ArtifactFamilyAction.CopyToClipboard(code, R.string.artifact_code_copied, R.string.artifact_code_copy_failed, token!!),
        )
    }

    fun onTabSelected(tab: ArtifactTab) {
        val currentFamily = family ?: return
        val codeTabVisible = _uiState.value.codeTabVisible
        // When the code tab is hidden, any requested tab collapses to Preview. The result is saved
        // under the key restoreSelectedTab reads, so it survives recreation through
        // SavedStateHandle.
        val selected = if (codeTabVisible) tab else ArtifactTab.Preview
        savedStateHandle["artifact_family_selected_tab"] = selected.name
        _uiState.update { it.copy(selectedTab = selected) }
        if (codeTabVisible) {
            trackingContext()?.let { ArtifactFamilyTracker.trackTabSwitch(it, tab) }
        }
        // The choice is already saved and placed in uiState. Without an active token, as after a
        // terminal state, only the effect is skipped.
        val activeToken = _uiState.value.token ?: return
        _effects.tryEmit(ArtifactFamilyAction.SelectFamilyTab(currentFamily, selected, activeToken))
    }

    fun onFavoriteClicked(
        currentFavorite: Boolean,
        token: ArtifactFamilyChildToken?,
    ) {
        if (!isCurrentToken(token)) return
        val currentFacts = facts ?: return
        // The click is tracked before checking whether the toolbar is shown or favoriting is
        // allowed.
        trackToolbarClick("favorite")
        if (!_uiState.value.showToolbar || !ArtifactActionPayloads.canFavorite(currentFacts)) return
        val identity = ArtifactFavoriteIdentity.fromFacts(currentFacts) ?: return
        val activeToken = _uiState.value.token ?: return
        // The target inverts the caller's currentFavorite, not the stored facts, and setFavorite
        // shows it in the UI before any write starts.
        val target = !currentFavorite
        trackingContext()?.let { ArtifactFamilyTracker.trackFavorite(it, target) }
        setFavorite(target)
        // A writer for the same artifact absorbs the new click: identities are merged,
        // desiredFavorite is retargeted and the newest token is used for the eventual toast.
        var writer = favoriteWriters.values.firstOrNull { it.identity.matches(identity) }
        if (writer != null) {
            writer.identity = requireNotNull(writer.identity.mergeWith(identity))
            writer.desiredFavorite = target
            writer.token = activeToken
        } else {
            // initialFavorite and confirmedFavorite both start from the server value, or from the
            // caller's view when the server has none. runFavoriteWriter compares them at the end
            // to decide whether to publish an event.
            writer =
                FavoriteWrite(
                    identity,
                    currentFacts.server.isFavorite ?: currentFavorite,
                    currentFacts.server.isFavorite ?: currentFavorite,
                    target,
                    activeToken,
                    FavoriteEventContext.from(currentFacts),
                )
            favoriteWriters[writer.key] = writer
        }
        // One writer coroutine per favorite target; later toggles are picked up by its loop.
        if (writer.job == null) {
            // A local val is needed because writer is a var and cannot be smart-cast inside the
            // launched lambda.
            val pending = writer
            writer.job = viewModelScope.launch { runFavoriteWriter(pending) }
        }
    }

    fun onCreateWithFileClicked(token: ArtifactFamilyChildToken?) {
        if (!isCurrentToken(token)) return
        trackToolbarClick("create_with_file")
        if (!_uiState.value.showToolbar) return
        val currentFacts = facts ?: return
        // createTarget returns null or Unavailable when nothing applies. Quote posts a direct
        // quote and Create posts an open-sheet request, both through postCommand, which keeps any
        // already pending command.
        val target = ArtifactCreatePayloads.createTarget(currentFacts, ::isRawFileTypeSupported) ?: return
        val activeToken = _uiState.value.token ?: return
        when (target) {
            ArtifactCreatePayloads.CreateTarget.Unavailable -> return
            is ArtifactCreatePayloads.CreateTarget.Quote -> {
                trackingContext()?.let { ArtifactFamilyTracker.trackQuote(it) }
                postCommand(FamilyRequest.DirectQuote(target.payload, activeToken))
            }

            is ArtifactCreatePayloads.CreateTarget.Create ->
                postCommand(FamilyRequest.OpenCreateSheet(target.payload, activeToken))
        }
    }

    fun onDownloadClicked(token: ArtifactFamilyChildToken?) {
        if (!isCurrentToken(token)) return
        trackToolbarClick("download")
        // The click is tracked either way; download options open only while the toolbar is shown.
        if (_uiState.value.showToolbar) {
            requestDownload()
        }
    }

    fun onDownloadHistoryClicked(token: ArtifactFamilyChildToken?) {
        if (!isCurrentToken(token)) return
        trackToolbarClick("download_history")
        if (!_uiState.value.showToolbar) return
        val currentFacts = facts ?: return
        // Without a project key there is no history to open, and nothing further happens.
        val projectKey = DownloadHistoryRoutes.projectKey(currentFacts.context?.project) ?: return
        // Opening is tracked before the token lookup, so it is recorded even when no effect
        // follows.
        DownloadHistoryTracker.trackOpen(downloadContext().trackingSource)
        val activeToken = _uiState.value.token ?: return
        _effects.tryEmit(ArtifactFamilyAction.OpenDownloadedFiles(projectKey, "toolbar_icon", activeToken))
    }

    fun onMoreClicked(token: ArtifactFamilyChildToken?) {
        if (!isCurrentToken(token)) return
        trackingContext()?.let { ArtifactFamilyTracker.trackMoreClick(it) }
    }

    fun onReportClicked(token: ArtifactFamilyChildToken?) {
        if (!isCurrentToken(token)) return
        trackToolbarClick("report")
        if (!_uiState.value.showToolbar) return
        val currentFacts = facts ?: return
        // A null report payload ends the click after only the toolbar click was tracked.
        val payload = ArtifactActionPayloads.reportPayload(currentFacts) ?: return
        trackingContext()?.let { ArtifactFamilyTracker.trackReport(it) }
        val activeToken = _uiState.value.token ?: return
        _effects.tryEmit(ArtifactFamilyAction.OpenReportSheet(payload, activeToken))
    }

    fun clearPendingCommand(actionToken: String) {
        // Clears only the command whose requestId matches, so a newer command posted meanwhile
        // survives.
        _uiState.update { state ->
            if (state.pendingCommand?.requestId == actionToken) state.copy(pendingCommand = null) else state
        }
    }

    fun onSaveClicked(token: ArtifactFamilyChildToken?) {
        if (!isCurrentToken(token)) return
        trackToolbarClick("save")
        if (_uiState.value.showToolbar) {
            // This entry is tagged artifact_detail; the bottom action passes detail_bottom
            // instead.
            saveToKnowledge("artifact_detail")
        }
    }

    /**
     * Snapshots the family, child load state, tab, code-tab flags and statusReason for download
     * and tracking calls. Without a resolved family it reports Generic.
     */
    private fun downloadContext(family: ArtifactFamily = this.family ?: ArtifactFamily.Generic): ArtifactFamilyDownloadContext =
        ArtifactFamilyDownloadContext(
            family,
            loadState,
            _uiState.value.selectedTab,
            childReady,
            codeTabEnabled,
            _uiState.value.codeTabVisible,
            statusReason,
        )

    fun onSoftInterceptActionClicked() {
        val state = _uiState.value
        // There is no token argument here; the soft intercept's visibility in uiState is the only
        // gate.
        if (!state.softInterceptVisible) return
        trackingContext()?.let { ArtifactFamilyTracker.trackSoftInterceptClick(it, state.softInterceptTrial) }
        val activeToken = _uiState.value.token ?: return
        _effects.tryEmit(ArtifactFamilyAction.OpenSoftInterceptWall(activeToken))
    }

    fun onWebGuideDismissed(token: ArtifactFamilyChildToken?) {
        if (!isCurrentToken(token)) return
        val currentFacts = facts ?: return
        trackingContext()?.let { ArtifactFamilyTracker.trackWebGuideDismiss(it) }
        // The store records the dismissal per facts and project type, and refreshWebGuide later
        // reads dismissedAt to keep the guide hidden. The update below hides it at once.
        webGuideDismissStore.dismiss(currentFacts, projectType())
        _uiState.update { it.copy(webGuide = it.webGuide.copy(visible = false)) }
    }

    /**
     * Returns null until both facts and family exist, which means before the first resolve and
     * after enterTerminal. Every tracker call that goes through it is skipped at those times.
     */
    private fun trackingContext(): ArtifactFamilyTrackingContext? {
        val currentFacts = facts ?: return null
        val currentFamily = family ?: return null
        val project = currentFacts.context?.project
        val turn = currentFacts.context?.turn
        val entrySource = currentFacts.context?.source?.trackingName()
        return ArtifactFamilyTrackingContext(
            entrySource,
            project?.projectId,
            project?.sessionId,
            turn?.questionId,
            turn?.requestId,
            project?.officeId,
            currentFacts.server.artifactId,
            currentFacts.server.editFileId,
            currentFacts.server.artifactOutputId,
            currentFacts.resourceId(),
            currentFacts.server.numericVersion,
            currentFacts.server.fileType,
            ArtifactDownloadRequests.build(currentFacts).downloadStatusKey,
            downloadContext(currentFamily),
        )
    }

    fun onWebGuideShareClicked(token: ArtifactFamilyChildToken?) {
        // copyAvailable reflects the URL that refreshWebGuide built. The URL is rebuilt here and
        // can still come out blank, which leads to the failure toast.
        if (!isCurrentToken(token) || !_uiState.value.webGuide.copyAvailable) return
        val currentFacts = facts ?: return
        val type = projectType()
        val shareUrl = webGuideUrlResolver.buildSessionUrl(currentFacts.context, type, webGuideFeatureProvider())
        val context = trackingContext()
        if (context != null) {
            ArtifactFamilyTracker.trackWebGuideShareClick(context)
        }
        if (shareUrl.isBlank()) {
            if (context != null) {
                ArtifactFamilyTracker.trackWebGuideShareFailed(context, "empty_share_url")
            }
            _effects.tryEmit(ArtifactFamilyAction.ShowToastRes(R.string.artifact_web_guide_share_failed, token!!))
            return
        }
        if (context != null) {
            ArtifactFamilyTracker.trackWebGuideShareCopied(context)
        }
        _effects.tryEmit(
            ArtifactFamilyAction.CopyToClipboard(
                shareUrl,
                R.string.artifact_web_guide_link_copied,
                R.string.artifact_web_guide_share_failed,
                token!!,
            ),
        )
    }

    fun onWebGuideHelpClicked(token: ArtifactFamilyChildToken?) {
        if (!isCurrentToken(token)) return
        trackingContext()?.let { ArtifactFamilyTracker.trackWebGuideHelpClick(it) }
        // A blank help URL emits nothing.
        val helpUrl = webGuideUrlResolver.getWebsiteUrl(webGuideFeatureProvider())
        if (helpUrl.isNotBlank()) {
            _effects.tryEmit(ArtifactFamilyAction.OpenExternalUrl(helpUrl, token!!))
        }
    }

    @Suppress("CyclomaticComplexMethod")
    fun onWebsitePublishAction(
        action: WebsitePublishAction,
        token: ArtifactFamilyChildToken?,
    ) {
        // Only the Website family handles publish actions, and a missing tracking context drops
        // the event.
        if (!isCurrentToken(token) || family != ArtifactFamily.Website) return
        val context = trackingContext() ?: return
        // The action's own display wins once it is remotely resolved; otherwise the last display
        // reported through onChildFeedback is used.
        val display = action.display.takeIf { it.isRemoteResolved } ?: websitePublishDisplay
        // Each action name maps to one or more tracker calls; unknown names are ignored.
        when (action.name) {
            "publish_settings_click" -> {
                ArtifactFamilyTracker.trackPublishEntryClick(context, display, "edit_publication_info")
                ArtifactFamilyTracker.trackPublishPanelShow(context, display)
            }

            "watermark_toggle" -> action.badgeVisibility?.let { ArtifactFamilyTracker.trackBadgeVisibilityChange(context, display, it) }
            "unpublish_click" -> ArtifactFamilyTracker.trackPublishSubmit(context, display, "unpublish")
            "badge_click_close" -> {
                ArtifactFamilyTracker.trackBadgeClick(context, action.membership, 0)
                ArtifactFamilyTracker.trackBadgeVisibilityChange(context, display, BadgeVisibility.Hidden)
            }

            "badge_click_wall" -> ArtifactFamilyTracker.trackBadgeClick(context, action.membership, 1)
            "unpublish_result" -> ArtifactFamilyTracker.trackPublishResult(context, display, "unpublish", action.result, action.error)
            "auth_change" -> action.access?.let { ArtifactFamilyTracker.trackAccessChange(context, display, it) }
            "publish_bar_click" -> {
                ArtifactFamilyTracker.trackPublishBarClick(context, display)
                val buttonAction = action.buttonAction
                ArtifactFamilyTracker.trackPublishEntryClick(
                    context,
                    display,
                    if (buttonAction.isBlank()) publishActionName(display) else buttonAction,
                )
                ArtifactFamilyTracker.trackPublishPanelShow(context, display)
            }

            "publish_result" -> {
                val buttonAction = action.buttonAction
                // This uses the same fallback as the submit click, except that publishSubmitName
                // maps Update to update and every other mode to publish.
                val submitName = if (buttonAction.isBlank()) publishSubmitName(display) else buttonAction
                ArtifactFamilyTracker.trackPublishResult(context, display, submitName, action.result, action.error)
                // Only the literal result success also records a success event.
                if (action.result == "success") {
                    ArtifactFamilyTracker.trackPublishSuccess(context, display, submitName)
                }
            }

            "publish_submit_click" -> {
                val buttonAction = action.buttonAction
                ArtifactFamilyTracker.trackPublishSubmit(
                    context,
                    display,
                    if (buttonAction.isBlank()) publishSubmitName(display) else buttonAction,
                )
            }

            "badge_show" -> trackBadgeExposure(action.membership)
            else -> Unit
        }
    }

    /**
     * Only Document and Ppt offer a Code tab, and all tab-capability logic goes through this
     * check.
     */
    private fun supportsCodeTab(family: ArtifactFamily?): Boolean =
        family == ArtifactFamily.Document || family == ArtifactFamily.Ppt

    fun onShareClicked(token: ArtifactFamilyChildToken?) {
        if (!isCurrentToken(token)) return
        requestShare()
    }

    private fun hasDetailActions(
        source: ArtifactRenderSource,
        facts: ArtifactFamilyActionFacts,
        family: ArtifactFamily,
    ): Boolean {
        // Lets a detail source enable actions before the child reports. Only a finalized detail
        // source whose load state is neither Error nor Unsupported qualifies.
        if (source.sourceKind != ArtifactRenderSourceKind.Detail) return false
        if (facts.phase != ArtifactContentPhase.Finalized) return false
        val state = loadState
        if (state == ArtifactChildLoadState.Error || state == ArtifactChildLoadState.Unsupported) return false
        // The policy runs with true in the place where refreshActions passes actionsReady(), so
        // the answer depends on the facts and not on child readiness.
        return hasAnyAction(
            ArtifactActionPolicy.resolve(
                ArtifactActionInput(
                    facts,
                    family,
                    state,
                    childReady,
                    true,
                    codeAvailable,
                    publishShareUrl,
                    _uiState.value.isDownloading,
                    true,
                    true,
                    _uiState.value.loading,
                    savingToKnowledge,
                    isSoftInterceptActive(facts),
                    ::isRawFileTypeSupported,
                ),
            ),
        )
    }

    private fun setDownloading(value: Boolean) {
        // isDownloading feeds ArtifactActionInput, so availability is recomputed right away.
        _uiState.update { it.copy(isDownloading = value) }
        refreshActions()
    }

    private fun cancelKnowledgeSave() {
        // The generation is bumped before cancelling, so the job's finally block sees a newer
        // value and leaves savingToKnowledge alone. There is no refreshActions here; each caller
        // either refreshes afterwards or rebuilds uiState.
        knowledgeSaveGeneration += 1L
        savingToKnowledge = false
        knowledgeSaveJob?.cancel()
        knowledgeSaveJob = null
    }

    private fun setFavorite(value: Boolean) {
        // facts is updated as well as uiState, so a later refreshActions call and the writer's
        // identity check see the new value.
        facts = facts?.let { it.copy(server = it.server.copy(isFavorite = value)) }
        _uiState.update { state ->
            state.copy(
                toolbarItems =
                    state.toolbarItems.map { item ->
                        if (item.kind == ArtifactToolbarItemKind.Favorite) item.copy(selected = value) else item
                    },
                isFavorite = value,
            )
        }
        // refreshActions rebuilds toolbarItems from the updated facts, after the in-place map
        // above already flipped the favorite item.
        refreshActions()
    }

    fun consumePendingCommand(actionToken: String): FamilyRequest? {
        // Hands a pending command to the host at most once per requestId.
        val command = _uiState.value.pendingCommand ?: return null
        // A mismatched id, an already claimed command or a stale token yields null.
        if (command.requestId != actionToken || command.claimed || !isCurrentToken(command.token)) return null
        val consumed =
            when (command) {
                is FamilyRequest.DirectQuote -> command.copy(claimed = true)
                is FamilyRequest.OpenCreateSheet -> command.copy(claimed = true)
            }
        // The claim is written only if the state still holds an unclaimed command with this id.
        _uiState.update { state ->
            val pending = state.pendingCommand
            if (pending != null && pending.requestId == actionToken && !pending.claimed) {
                state.copy(pendingCommand = consumed)
            } else {
                state
            }
        }
        // Returns the command only if this call's claimed copy is what the state now holds. A
        // claimed command stays in uiState and still blocks postCommand until clearPendingCommand
        // or a reset removes it.
        return if (_uiState.value.pendingCommand == consumed) consumed else null
    }

    private fun setSavingToKnowledge(value: Boolean) {
        savingToKnowledge = value
        refreshActions()
    }

    private fun applyRuntimeSnapshot(
        request: ArtifactFamilyRuntimeOpenRequest,
        snapshot: ArtifactFamilyRuntimeState,
        generation: Long,
    ) {
        // Results for a replaced or terminal open are ignored.
        if (!isCurrentSource(generation)) return
        runtimeSnapshot = snapshot
        // A failed or canceled stream with a child on screen goes to onSourceFailed, which keeps
        // the child unless it is still waiting on the initial detail.
        if ((snapshot.phase == ArtifactContentPhase.Failed || snapshot.phase == ArtifactContentPhase.Canceled) &&
            lastRender != null
        ) {
            onSourceFailed(null, true)
            return
        }
        // Both Aggregate and FinalServerInfoFallback render. For Unavailable, Streaming keeps
        // loading, Finalized becomes unsupported with the selector's reason, and Failed or
        // Canceled, reached here only with no child, becomes a terminal error.
        when (val selection = runtimeSelector.select(snapshot, request.context, request.softInterceptPresentation)) {
            is FamilyResolution.Aggregate -> applyResolved(selection.resolved, generation)
            is FamilyResolution.FinalServerInfoFallback -> applyResolved(selection.resolved, generation)
            is FamilyResolution.Unavailable ->
                when (snapshot.phase) {
                    ArtifactContentPhase.Streaming -> _uiState.update { it.copy(loading = true) }
                    ArtifactContentPhase.Finalized -> markUnsupported(selection.reason.name, generation)
                    ArtifactContentPhase.Failed, ArtifactContentPhase.Canceled -> onSourceFailed(null, true)
                }
        }
    }

    private fun applySoftInterceptEligibility(resolved: ArtifactFamilyRenderResolver.Resolved): ArtifactFamilyRenderResolver.Resolved {
        // Where the intercept applies, resolved is returned unchanged; otherwise every
        // softInterceptHit flag is cleared.
        if (softInterceptApplicableProvider()) return resolved
        val source = resolved.source
        val resolvedFacts = resolved.facts
        val flagged =
            source.ref.softInterceptHit == true ||
                source.finalFallbackRef?.softInterceptHit == true ||
                resolvedFacts.server.softInterceptHit == true
        // Returning the same instance when nothing is flagged lets applyResolved detect a change
        // by reference.
        if (!flagged) return resolved
        return resolved.copy(
            source =
                source.copy(
                    ref = source.ref.copy(softInterceptHit = false),
                    finalFallbackRef = source.finalFallbackRef?.copy(softInterceptHit = false),
                ),
            facts = resolvedFacts.copy(server = resolvedFacts.server.copy(softInterceptHit = false)),
        )
    }

    /**
     * Requests without a project type count as ChatV2.
     */
    private fun projectType(): ArtifactFamilyProjectType = openRequest?.projectType ?: ArtifactFamilyProjectType.ChatV2

    private fun publishActionName(display: ArtifactWebsitePublishDisplay): String =
        when (display.mode) {
            ArtifactWebsitePublishMode.Publish -> "publish"
            ArtifactWebsitePublishMode.Update -> "update"
            ArtifactWebsitePublishMode.Published -> "edit_publication_info"
        }

    @Suppress("LongMethod")
    private fun applyResolved(
        resolved: ArtifactFamilyRenderResolver.Resolved,
        generation: Long,
        allowSameChildReuse: Boolean = false,
    ) {
        if (!isCurrentSource(generation)) return
        // If flags were cleared, applyResolved reruns on the adjusted copy. That pass finds no
        // flags, gets the same instance back and does not recurse again.
        val adjusted = applySoftInterceptEligibility(resolved)
        if (adjusted !== resolved) {
            applyResolved(adjusted, generation, allowSameChildReuse)
            return
        }
        val resolvedFamily = ArtifactFamilyResolver.resolve(resolved.source)
        // With no family, the source is marked unsupported only once it has settled, meaning a
        // resolved detail or a finalized runtime. An unsettled source leaves the current state as
        // it is until the next result.
        if (resolvedFamily == null) {
            val sourceSettled =
                when (resolved.source.sourceKind) {
                    ArtifactRenderSourceKind.Detail -> resolved.source.detailResolved
                    ArtifactRenderSourceKind.Runtime -> resolved.source.phase == ArtifactContentPhase.Finalized
                }
            if (sourceSettled) {
                markUnsupported("family_unresolved", generation)
            }
            return
        }
        // Same-child reuse is allowed only for the network result of openDetail, while document
        // runtime reuse is always tried. Either one updates in place and keeps the current token.
        if ((allowSameChildReuse && reuseSameChild(resolved, resolvedFamily)) || reuseDocumentRuntimeChild(resolved, resolvedFamily)) {
            return
        }
        // From here a new child is built. The pending knowledge save is cancelled, and
        // renderGeneration is bumped so the old child's token goes stale.
        cancelKnowledgeSave()
        renderGeneration += 1L
        updateSourceKey(resolved.source, resolvedFamily)
        val childToken = ArtifactFamilyChildToken(instanceId, openGeneration, renderGeneration)
        // Child-reported state is reset because it described the previous child.
        loadState = ArtifactChildLoadState.Loading
        childReady = false
        codeAvailable = false
        childActionsReady = false
        detailActionsReady = false
        statusReason = ""
        detailFailedWhilePending = false
        var selectTabEffect: ArtifactFamilyAction.SelectFamilyTab? = null
        val identity =
            openRequest?.let {
                ArtifactFamilySourceIdentity.fromRequest(instanceId, openGeneration, resolvedFamily, resolved.source, it)
            }
        val codeCapable = supportsCodeTab(resolvedFamily)
        // Tab capability survives only for code-capable families whose new source identity merges
        // with the stored one. Otherwise code has to be reported again before the Code tab
        // returns.
        tabCapability = if (codeCapable && identity != null) tabCapability?.retainedFor(identity) else null
        codeTabEnabled = tabCapability?.codeEverAvailable == true
        val resolvedFacts = applyConfirmedFavorite(resolved.facts)
        lastRender = resolved.source
        facts = resolvedFacts
        family = resolvedFamily
        detailActionsReady = hasDetailActions(resolved.source, resolvedFacts, resolvedFamily)
        _uiState.update { state ->
            val tab =
                if (codeTabEnabled) {
                    // Code is kept if either the current state or the saved tab says Code. For
                    // example, state Preview with saved Code still selects Code, and state Preview
                    // with nothing saved selects Preview.
                    val restored = restoreSelectedTab()
                    if (state.selectedTab != ArtifactTab.Code && restored != ArtifactTab.Code) ArtifactTab.Preview else ArtifactTab.Code
                } else {
                    ArtifactTab.Preview
                }
            // For families without a Code tab, the saved choice is reset, so restoreSelectedTab
            // later reads Preview.
            if (!codeCapable) {
                savedStateHandle["artifact_family_selected_tab"] = "Preview"
            }
            if (tab == ArtifactTab.Code) {
                // The tab effect is only recorded inside update and emitted after it, once the new
                // token is in uiState.
                selectTabEffect = ArtifactFamilyAction.SelectFamilyTab(resolvedFamily, tab, childToken)
            }
            val title = resolved.source.ref.title.ifBlank { resolved.source.ref.fileName }
            // The toolbar and actions start hidden and empty; refreshActions below fills them in
            // for the new child.
            state.copy(
                family = resolvedFamily,
                title = title,
                loading = false,
                showToolbar = false,
                codeTabVisible = codeTabEnabled,
                selectedTab = tab,
                actions = ArtifactActionAvailability.empty(),
                toolbarItems = emptyList(),
                isFavorite = resolvedFacts.server.isFavorite == true,
                token = childToken,
                presentation = ArtifactFamilyPresentation.Child,
                pendingCommand = null,
            )
        }
        // Publishing childRender is what makes the child render this source under the new token.
        _childRender.value =
            ArtifactFamilyChildInput(
                childToken,
                resolvedFamily,
                resolved.source,
                websitePublishInfo(resolvedFacts, resolvedFamily, isSoftInterceptActive(resolvedFacts)),
                sourceRevision,
                lastSourceKey,
            )
        // Order matters: observeDownloadState seeds isDownloading before refreshActions computes
        // availability, and exposure tracking runs once facts and family are set.
        selectTabEffect?.let { _effects.tryEmit(it) }
        observeDownloadState(resolvedFacts)
        refreshActions()
        refreshWebGuide()
        trackExposureOnce()
        trackSoftInterceptExposure()
    }

    /**
     * Writes until the desired value stops changing, then settles the UI once.
     */
    private suspend fun runFavoriteWriter(writer: FavoriteWrite) {
        try {
            while (true) {
                // Example: initial is false and a click sets desired to true, so the write starts.
                // A second click sets desired to false, so after the first write the loop runs
                // again with false. If that succeeds, confirmed equals initial and no event is
                // published.
                val desired = writer.desiredFavorite
                // inFlightFavorite and writeCount record each attempt.
                writer.inFlightFavorite = desired
                writer.writeCount = writer.writeCount + 1L
                val succeeded =
                    try {
                        val service =
                            favoriteServiceProvider() ?: throw IllegalStateException("artifact favorite service unavailable")
                        // The write targets the identity's versionId; a missing service counts as
                        // a failed write.
                        service.setFavorite(writer.identity.versionId, FavoriteSource.GATEWAY, desired)
                        true
                    } catch (e: CancellationException) {
                        // Cancellation is rethrown, so the finally block still runs and the writer
                        // is removed.
                        throw e
                    } catch (e: Throwable) {
                        // Failures are logged only when the logger is enabled or forced and at
                        // least one sink exists.
                        if ((AppLogger.isEnabled() || AppLogger.forceEnabled) && AppLogger.sinks().isNotEmpty()) {
                            for (sink in AppLogger.sinks()) {
                                sink.log("artifact.family", "event=artifact_family_favorite_failed", e)
                            }
                        }
                        false
                    }
                if (succeeded) {
                    // A failed write leaves confirmedFavorite unchanged, so the UI is later set
                    // back to the last confirmed value.
                    writer.confirmedFavorite = desired
                }
                // A newer toggle arrived while this write was running.
                if (writer.desiredFavorite != desired) continue
                val currentIdentity = facts?.let { ArtifactFavoriteIdentity.fromFacts(it) }
                // A stale token, facts without an identity, or facts for another artifact end the
                // loop without touching the UI or showing a toast.
                if (!isCurrentToken(writer.token) || currentIdentity == null) break
                if (!writer.identity.matches(currentIdentity)) break
                val mergedIdentity = requireNotNull(writer.identity.mergeWith(currentIdentity))
                // The override keeps later resolves of the same artifact on the confirmed value.
                confirmedFavoriteOverride = ConfirmedFavoriteOverride(mergedIdentity, writer.confirmedFavorite)
                // This reverts the optimistic toggle when the write failed.
                setFavorite(writer.confirmedFavorite)
                _effects.emit(
                    ArtifactFamilyAction.ShowToastRes(
                        if (succeeded) favoriteSuccessMessage(desired) else favoriteFailedMessage(desired),
                        writer.token,
                    ),
                )
                break
            }
            // The change event goes out whenever the final confirmed value differs from the
            // starting one, even if the token went stale.
            if (writer.confirmedFavorite != writer.initialFavorite) {
                favoriteEventPublisher(writer.eventContext.toEvent(writer.identity, writer.confirmedFavorite))
            }
        } finally {
            writer.job = null
            // Removal compares by reference because the writer's key was computed from its first
            // identity and is not updated by merges.
            favoriteWriters.entries.removeAll { it.value === writer }
        }
    }

    private fun onSourceFailed(
        error: Throwable?,
        runtime: Boolean,
    ) {
        // This checks the latest openGeneration rather than a captured one; callers have already
        // checked their own.
        if (!isCurrentSource(openGeneration)) return
        if ((AppLogger.isEnabled() || AppLogger.forceEnabled) && AppLogger.sinks().isNotEmpty()) {
            val message =
                "event=artifact_family_source_failed source=" + (if (runtime) "runtime" else "detail") +
                    " hasLastRender=" + (lastRender != null)
            for (sink in AppLogger.sinks()) {
                sink.log("artifact.family", message, error)
            }
        }
        // Runtime failures report runtime_unavailable, and detail failures report network_error.
        val reason = if (runtime) "runtime_unavailable" else "network_error"
        // With nothing rendered yet, the failure is terminal.
        if (lastRender == null) {
            enterTerminal(openGeneration, ArtifactFamilyPresentation.TerminalError, reason)
            return
        }
        // Only a detail failure sets the flag; a runtime failure clears it.
        detailFailedWhilePending = !runtime
        // A child still waiting on the initial detail cannot proceed, so this case also goes
        // terminal.
        if (isDetailInitialPending()) {
            enterTerminal(openGeneration, ArtifactFamilyPresentation.TerminalError, reason)
            return
        }
        // Otherwise the existing child stays on screen and loading stops.
        _uiState.update { it.copy(loading = false, presentation = ArtifactFamilyPresentation.Child) }
    }

    private fun actionsReady(): Boolean =
        when (loadState) {
            // Error and Unsupported never allow actions; in the other states, either readiness
            // source is enough.
            ArtifactChildLoadState.Unsupported, ArtifactChildLoadState.Error -> false
            ArtifactChildLoadState.Loading, ArtifactChildLoadState.Ready -> detailActionsReady || childActionsReady
        }

    private fun markUnsupported(
        reason: String,
        generation: Long,
    ) {
        if (!isCurrentSource(generation)) return
        if ((AppLogger.isEnabled() || AppLogger.forceEnabled) && AppLogger.sinks().isNotEmpty()) {
            val message = "event=artifact_family_unsupported reason=$reason"
            for (sink in AppLogger.sinks()) {
                sink.log("artifact.family", message, null)
            }
        }
        // enterTerminal checks the generation again before resetting anything.
        enterTerminal(generation, ArtifactFamilyPresentation.TerminalUnsupported, reason)
    }

    private fun applyConfirmedFavorite(actionFacts: ArtifactFamilyActionFacts): ArtifactFamilyActionFacts {
        val identity = ArtifactFavoriteIdentity.fromFacts(actionFacts)
        // The override survives only while the new facts name the same artifact. A non-matching
        // resolve, or facts without an identity, drop it for good.
        val confirmed = confirmedFavoriteOverride?.takeIf { identity != null && it.identity.matches(identity) }
        val updated: ConfirmedFavoriteOverride? =
            if (confirmed != null && identity != null) {
                // Identities are merged, so later matches also accept the ids this resolve added.
                ConfirmedFavoriteOverride(requireNotNull(confirmed.identity.mergeWith(identity)), confirmed.isFavorite)
            } else {
                null
            }
        confirmedFavoriteOverride = updated
        return updated?.let { actionFacts.copy(server = actionFacts.server.copy(isFavorite = it.isFavorite)) } ?: actionFacts
    }

    private fun refreshActions() {
        // This is the one place availability is computed. The toolbar, bottom actions, toolbar
        // items and soft intercept texts all come from the same ArtifactActionInput.
        val currentFacts = facts ?: return
        val currentFamily = family ?: return
        val softInterceptActive = isSoftInterceptActive(currentFacts)
        val input =
            ArtifactActionInput(
                currentFacts,
                currentFamily,
                loadState,
                childReady,
                actionsReady(),
                codeAvailable,
                publishShareUrl,
                _uiState.value.isDownloading,
                true,
                true,
                _uiState.value.loading,
                savingToKnowledge,
                softInterceptActive,
                ::isRawFileTypeSupported,
            )
        val availability = ArtifactActionPolicy.resolve(input)
        val display = softInterceptDisplay(currentFacts, softInterceptActive)
        _uiState.update { state ->
            state.copy(
                showToolbar = availability.showToolbar,
                showBottomActions = availability.showBottomActions,
                softInterceptVisible = display.visible,
                actions = availability,
                toolbarItems = ArtifactToolbarItems.build(input, availability),
                isSavingToKnowledge = savingToKnowledge,
                softInterceptTitle = display.title,
                softInterceptTips = display.tips,
                softInterceptButton = display.button,
                softInterceptTrial = display.isTrial,
            )
        }
    }

    private fun postCommand(command: FamilyRequest) {
        // A stale token drops the command. Otherwise the first command wins, and later ones are
        // ignored until the pending one is cleared.
        if (!isCurrentToken(command.token)) return
        _uiState.update { state ->
            if (state.pendingCommand == null) state.copy(pendingCommand = command) else state
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun softInterceptDisplay(
        facts: ArtifactFamilyActionFacts,
        active: Boolean,
    ): SoftInterceptDisplay {
        // When active, each text comes from the render's presentation, with a localized resource
        // as the fallback.
        if (!active) return SoftInterceptDisplay()
        val presentation = lastRender?.softInterceptPresentation
        // Trial availability is read from the service's current value; a missing service means no
        // trial.
        val trialAvailable = trialServiceProvider()?.trialAvailable()?.value ?: false
        val context = LocaleContexts.localized(applicationContext)
        var button = presentation?.trialButton.orEmpty()
        if (button.isBlank()) {
            button = context.getString(R.string.artifact_soft_intercept_trial_button)
        }
        // Example: with a trial available and no trialButton in the presentation, the resource
        // button is used. If that text is non-blank, isTrial holds and the trial title and tips
        // follow. With no trial, the subscribe texts are used and the button is replaced by the
        // subscribe button.
        val isTrial = trialAvailable && button.isNotBlank()
        val title =
            if (isTrial) {
                presentation?.trialTitle.orEmpty().ifBlank { context.getString(R.string.artifact_soft_intercept_trial_title) }
            } else {
                presentation?.subscribeTitle.orEmpty().ifBlank { context.getString(R.string.artifact_soft_intercept_subscribe_title) }
            }
        val tips =
            if (isTrial) {
                presentation?.trialTips.orEmpty().ifBlank { context.getString(R.string.artifact_soft_intercept_trial_tips) }
            } else {
                presentation?.subscribeTips.orEmpty().ifBlank { context.getString(R.string.artifact_soft_intercept_subscribe_tips) }
            }
        if (!isTrial) {
            button =
                presentation?.subscribeButton.orEmpty().ifBlank {
                    context.getString(R.string.artifact_soft_intercept_subscribe_button)
                }
        }
        return SoftInterceptDisplay(true, title, tips, button, isTrial)
    }

    private fun requestDownload(readyAction: ArtifactDownloadReadyAction = ArtifactDownloadReadyAction.None) {
        // Nothing happens without facts or an active token, or when canDownload refuses.
        val currentFacts = facts ?: return
        val activeToken = _uiState.value.token ?: return
        if (!ArtifactActionPayloads.canDownload(currentFacts)) return
        val request =
            ArtifactDownloadRequests.build(currentFacts, downloadContext().downloadSource).copy(readyAction = readyAction)
        // The start is tracked before the options sheet is even shown.
        DownloadStartTracker.trackStart(request, downloadContext().trackingSource)
        _effects.tryEmit(ArtifactFamilyAction.OpenDownloadOptions(request, activeToken))
    }

    private fun refreshWebGuide() {
        val currentFacts = facts ?: return
        val currentFamily = family ?: return
        val featureEnabled = webGuideFeatureProvider()
        val type = projectType()
        val softInterceptActive = isSoftInterceptActive(currentFacts)
        val state = loadState
        // Visibility combines the family, facts, feature flag, soft intercept, child failure, last
        // dismissal time, current time and the resolver's cache duration.
        val visible =
            WebGuidePolicy.shouldShow(
                currentFamily,
                currentFacts,
                featureEnabled,
                softInterceptActive,
                state == ArtifactChildLoadState.Unsupported || state == ArtifactChildLoadState.Error,
                webGuideDismissStore.dismissedAt(currentFacts, type),
                clock.millis(),
                webGuideUrlResolver.getCacheDurationMillis(),
            )
        // copyAvailable is simply whether this URL is non-blank.
        val shareUrl = webGuideUrlResolver.buildSessionUrl(currentFacts.context, type, featureEnabled)
        _uiState.update {
            it.copy(webGuide = ArtifactFamilyWebGuideState(visible, shareUrl.isNotBlank(), webGuideUrlResolver.getSiteName(featureEnabled), shareUrl))
        }
    }

    private fun restoreSelectedTab(): ArtifactTab? {
        val saved = savedStateHandle.get<String>("artifact_family_selected_tab") ?: return null
        // An unknown saved name yields null rather than throwing.
        return runCatching { ArtifactTab.valueOf(saved) }.getOrNull()
    }

    /**
     * This is the bottom Quote action path; the toolbar's create-with-file click can also post a
     * DirectQuote through createTarget.
     */
    private fun requestQuote() {
        val activeToken = _uiState.value.token ?: return
        val currentFacts = facts ?: return
        val payload = ArtifactCreatePayloads.quotePayload(currentFacts) ?: return
        trackingContext()?.let { ArtifactFamilyTracker.trackQuote(it) }
        postCommand(FamilyRequest.DirectQuote(payload, activeToken))
    }

    private fun isDetailInitialPending(): Boolean {
        val source = lastRender
        // True only while a pending detail source is loading and the child reports
        // detail_initial_pending as its reason.
        return source != null &&
            source.isPendingDetail() &&
            loadState == ArtifactChildLoadState.Loading &&
            statusReason == "detail_initial_pending"
    }

    private fun saveToKnowledge(entryFrom: String) {
        val currentFacts = facts ?: return
        // No knowledge request or no service means the click only had its toolbar tracking.
        val request = ArtifactActionPayloads.knowledgeRequest(currentFacts) ?: return
        val service = knowledgeServiceProvider() ?: return
        val context = trackingContext()
        if (context != null) {
            // The file id falls back to the artifact id when blank.
            KnowledgeSaveTracker.trackSave(
                entryFrom,
                context.projectId.orEmpty(),
                context.questionId.orEmpty(),
                context.fileId.orEmpty().ifBlank { context.artifactId.orEmpty() },
                context.outputId.orEmpty(),
            )
        }
        knowledgeSaveGeneration += 1L
        val generation = knowledgeSaveGeneration
        _uiState.value.token ?: return
        // The previous job is cancelled; its finally block sees the newer generation and leaves
        // the flag to this save.
        knowledgeSaveJob?.cancel()
        setSavingToKnowledge(true)
        knowledgeSaveJob =
            viewModelScope.launch {
                try {
                    service.requestMaterial(request)
                } finally {
                    // A newer save or a source change owns the saving flag now.
                    if (knowledgeSaveGeneration == generation) {
                        knowledgeSaveJob = null
                        setSavingToKnowledge(false)
                    }
                }
            }
    }

    private fun requestShare() {
        val currentFacts = facts ?: return
        val activeToken = _uiState.value.token ?: return
        // shareTarget receives publishShareUrl and picks a web-link or file share; null shares
        // nothing.
        when (val target = ArtifactActionPayloads.shareTarget(currentFacts, publishShareUrl)) {
            is ArtifactShareTarget.Web -> _effects.tryEmit(ArtifactFamilyAction.OpenDirectUrlShare(target.payload, activeToken))
            is ArtifactShareTarget.File -> _effects.tryEmit(ArtifactFamilyAction.OpenArtifactShare(target.payload, activeToken))
            null -> Unit
        }
    }

    fun open(request: ArtifactFamilyOpenRequest) {
        // An equal request is ignored and keeps all current state.
        if (openRequest == request) return
        // An invalid request sets requestInvalid and emits InvalidRequest without resetting
        // anything, so the previous content stays.
        if (!ArtifactFamilyRequestValidator.isValid(request)) {
            _uiState.update { it.copy(requestInvalid = true) }
            _effects.tryEmit(ArtifactFamilyAction.InvalidRequest)
            return
        }
        // Pending work of the previous open is stopped. favoriteWriters and
        // confirmedFavoriteOverride are left alone: a writer still holding an old token skips the
        // UI when it settles, and the override applies only if a later resolve matches its
        // identity.
        sourceJob?.cancel()
        downloadStateJob?.cancel()
        cancelKnowledgeSave()
        // The new generation invalidates every captured generation and token of the previous open.
        openGeneration += 1L
        renderGeneration = 0L
        sourceRevision = 0L
        lastSourceKey = ""
        terminalGeneration = null
        openRequest = request
        lastRender = null
        facts = null
        family = null
        runtimeSnapshot = null
        loadState = ArtifactChildLoadState.Loading
        childReady = false
        codeAvailable = false
        codeTabEnabled = false
        childActionsReady = false
        detailActionsReady = false
        statusReason = ""
        detailFailedWhilePending = false
        publishShareUrl = ""
        websitePublishDisplay = ArtifactWebsitePublishDisplay()
        tabCapability = null
        savingToKnowledge = false
        exposureTracked = false
        softInterceptExposureTracked = false
        renderWitnessKey = ""
        trackedTerminalKeys.clear()
        trackedWebGuideKeys.clear()
        trackedPublishBarKeys.clear()
        trackedBadgeKeys.clear()
        // Clearing childRender and replacing uiState shows the Resolving presentation until a
        // source resolves.
        _childRender.value = null
        _uiState.value = ArtifactFamilyUiState(loading = true, presentation = ArtifactFamilyPresentation.Resolving)
        val generation = openGeneration
        when (request) {
            is ArtifactFamilyDetailOpenRequest -> openDetail(request, generation)
            is ArtifactFamilyRuntimeOpenRequest -> openRuntime(request, generation)
        }
    }

    private fun openDetail(
        request: ArtifactFamilyDetailOpenRequest,
        generation: Long,
    ) {
        // A cached resolution, if one exists, renders synchronously before the network fetch
        // starts.
        renderResolver.resolveCached(request)?.let { applyResolved(it, generation) }
        sourceJob =
            viewModelScope.launch {
                try {
                    val dto: ChatV2ArtifactFileDetailDto = detailFacade.fetch(request.target)
                    val resolved = renderResolver.resolve(request, dto)
                    if (isCurrentSource(generation)) {
                        // allowSameChildReuse lets the fetched result update a cached render of
                        // the same child in place instead of minting a new token.
                        applyResolved(resolved, generation, true)
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Throwable) {
                    if (isCurrentSource(generation)) {
                        // With no cached render, the failure is terminal. With one, the child
                        // stays unless it is still waiting on the initial detail.
                        onSourceFailed(e, false)
                    }
                }
            }
    }

    private fun favoriteFailedMessage(favorite: Boolean): Int =
        if (favorite) R.string.artifact_favorite_failed else R.string.artifact_unfavorite_failed

    private fun openRuntime(
        request: ArtifactFamilyRuntimeOpenRequest,
        generation: Long,
    ) {
        // The collector's current snapshot is applied synchronously; snapshots the mapper turns
        // into null are skipped.
        runtimeCollector.current(request.runtimeRef)?.let { snapshot ->
            runtimeMapper.map(snapshot)?.let { applyRuntimeSnapshot(request, it, generation) }
        }
        // That first snapshot may already have made the open terminal, in which case no stream is
        // collected.
        if (!isCurrentSource(generation)) return
        sourceJob =
            viewModelScope.launch(start = CoroutineStart.UNDISPATCHED) {
                runCatching {
                    runtimeCollector.observe(request.runtimeRef).collect { snapshot ->
                        runtimeMapper.map(snapshot)?.let { applyRuntimeSnapshot(request, it, generation) }
                    }
                }.exceptionOrNull()?.let { error ->
                    if (error is CancellationException) throw error
                    if (isCurrentSource(generation)) {
                        onSourceFailed(error, true)
                    }
                }
                // The runtime stream ended without ever producing a renderable child.
                if (isCurrentSource(generation) && lastRender == null) {
                    // Reached after the stream ends with no render. An earlier error before any
                    // render has already gone terminal and fails the guard above.
                    onSourceFailed(null, true)
                }
            }
    }

    private fun favoriteSuccessMessage(favorite: Boolean): Int =
        if (favorite) R.string.artifact_favorite_success else R.string.artifact_unfavorite_success

    private fun publishSubmitName(display: ArtifactWebsitePublishDisplay): String =
        if (display.mode == ArtifactWebsitePublishMode.Update) "update" else "publish"

    private fun isRawFileTypeSupported(rawFileType: String): Boolean {
        val service = fileTypeServiceProvider()
        // A missing file type service means no raw type counts as supported.
        return service != null && service.isSupported(rawFileType)
    }

    private fun enterTerminal(
        generation: Long,
        presentation: ArtifactFamilyPresentation,
        reason: String,
    ) {
        if (!isCurrentSource(generation)) return
        // Marking the generation terminal makes isCurrentSource reject any late result of this
        // open, including results from jobs not yet cancelled.
        terminalGeneration = generation
        sourceJob?.cancel()
        sourceJob = null
        downloadStateJob?.cancel()
        downloadStateJob = null
        cancelKnowledgeSave()
        // Bumping renderGeneration and clearing the token in uiState makes every click and
        // feedback from the old child fail isCurrentToken.
        renderGeneration += 1L
        lastRender = null
        facts = null
        family = null
        runtimeSnapshot = null
        loadState =
            if (presentation == ArtifactFamilyPresentation.TerminalError) ArtifactChildLoadState.Error else ArtifactChildLoadState.Unsupported
        childReady = false
        codeAvailable = false
        codeTabEnabled = false
        childActionsReady = false
        detailActionsReady = false
        statusReason = reason
        detailFailedWhilePending = false
        publishShareUrl = ""
        websitePublishDisplay = ArtifactWebsitePublishDisplay()
        tabCapability = null
        // Unlike open(), this clears the confirmed favorite override.
        confirmedFavoriteOverride = null
        savingToKnowledge = false
        _childRender.value = null
        // Title, family and isFavorite in uiState are left as they were, while everything
        // actionable is hidden.
        _uiState.update {
            it.copy(
                loading = false,
                showToolbar = false,
                showBottomActions = false,
                softInterceptVisible = false,
                codeTabVisible = false,
                selectedTab = ArtifactTab.Preview,
                actions = ArtifactActionAvailability.empty(),
                toolbarItems = emptyList(),
                isDownloading = false,
                isSavingToKnowledge = false,
                webGuide = ArtifactFamilyWebGuideState(),
                token = null,
                presentation = presentation,
                pendingCommand = null,
            )
        }
    }

    private fun websitePublishInfo(
        facts: ArtifactFamilyActionFacts,
        family: ArtifactFamily,
        softInterceptActive: Boolean,
    ): ArtifactFamilyWebsitePublishInput? {
        // Publish info is given only for a Website that shows publish management, is not read-only
        // and has no active soft intercept. It must also be persisted and finalized.
        if (family == ArtifactFamily.Website) {
            val context = facts.context
            if ((context == null || !context.hideWebsitePublishManagement) && !facts.isReadOnly() && !softInterceptActive) {
                if (!facts.isPersisted()) return null
                if (facts.phase != ArtifactContentPhase.Finalized) return null
                val sessionId = facts.context?.project?.sessionId.orEmpty().trim()
                // A missing or non-positive version yields no publish info.
                val version = facts.server.numericVersion?.takeIf { it > 0 }
                if (version != null) {
                    val fileKey = facts.server.editFileId.ifBlank { facts.resourceId() }
                    // The publish key prefers editFileId, then resourceId(), then artifactId,
                    // trimmed. For example, a blank editFileId and resourceId with artifactId " a9
                    // " give a9.
                    val publishKey = fileKey.ifBlank { facts.server.artifactId }.trim()
                    // Both a session id and a publish key are required.
                    if (sessionId.isNotBlank() && publishKey.isNotBlank()) {
                        return ArtifactFamilyWebsitePublishInput(
                            sessionId,
                            publishKey,
                            version,
                            facts.server.editFileId.takeIf { it.isNotBlank() },
                            facts.server.artifactId.takeIf { it.isNotBlank() },
                            facts.server.versionId.takeIf { it.isNotBlank() },
                            facts.server.websiteId.trim().takeIf { it.isNotEmpty() },
                        )
                    }
                }
            }
        }
        return null
    }

    private fun trackExposureOnce() {
        if (exposureTracked) return
        val context = trackingContext() ?: return
        // The flag is set only when a context exists, so exposure is sent on the first resolve
        // that has both facts and family.
        exposureTracked = true
        ArtifactFamilyTracker.trackExposure(context)
    }

    private fun hasAnyAction(availability: ArtifactActionAvailability): Boolean =
        availability.canDownload ||
            availability.canQuote ||
            availability.canShare ||
            availability.canSaveToKnowledge ||
            availability.canFavorite ||
            availability.canCreateWithFile ||
            availability.canViewDownloadHistory ||
            availability.canReport ||
            availability.canSave

    private fun trackToolbarClick(item: String) {
        trackingContext()?.let { ArtifactFamilyTracker.trackToolbarClick(it, item) }
    }

    // Document children report per render source; drop feedback meant for an older one.
    private fun matchesChildRender(feedback: ArtifactFamilyChildFeedback): Boolean {
        // Non-document families accept all current-token feedback. Document feedback is dropped
        // when no child render exists, or when its revision and render signature differ from the
        // published input.
        if (family != ArtifactFamily.Document) return true
        val render = _childRender.value ?: return false
        return feedback.contentRevision == render.contentRevision && feedback.contentRenderSignature == render.contentRenderSignature
    }

    private fun trackTerminalState() {
        val state = loadState
        val reason =
            when (state) {
                ArtifactChildLoadState.Unsupported -> statusReason.ifBlank { "unsupported_preview" }
                ArtifactChildLoadState.Error -> statusReason.ifBlank { "network_error" }
                else -> return
            }
        // enterTerminal clears facts, so this fires only for failures that a live child reports
        // through onChildFeedback.
        val context = trackingContext() ?: return
        // Example: projectId p, no sessionId, fileType pdf and reason network_error give the key
        // p|pdf|network_error, which is reported once per open.
        val key = listOfNotNull(context.projectId, context.sessionId, context.fileType, reason).joinToString("|")
        if (!trackedTerminalKeys.add(key)) return
        ArtifactFamilyTracker.trackErrorShown(context, reason)
        if (state == ArtifactChildLoadState.Unsupported) {
            val metadata = lastRender?.ref
            // The raw type is the first non-blank of fileType, mimeType and the file extension.
            // For example, a blank type and mime with fileName report.xyz give xyz; a name without
            // a dot contributes an empty string.
            val rawFileType =
                listOfNotNull(metadata?.fileType, metadata?.mimeType, metadata?.fileName?.substringAfterLast('.', ""))
                    .firstOrNull { !it.isNullOrBlank() }
            ArtifactFamilyTracker.trackUnsupportedType(context, rawFileType.orEmpty())
        }
    }

    private fun isCurrentToken(token: ArtifactFamilyChildToken?): Boolean =
        token != null &&
            token.hostEpoch == instanceId &&
            token.sourceGeneration == openGeneration &&
            token.renderGeneration == renderGeneration

    private fun trackSoftInterceptExposure() {
        val state = _uiState.value
        // Sent once per open, and only once the intercept is visible and a tracking context
        // exists.
        if (!state.softInterceptVisible || softInterceptExposureTracked) return
        val context = trackingContext() ?: return
        softInterceptExposureTracked = true
        ArtifactFamilyTracker.trackSoftInterceptExposure(context, state.softInterceptTrial)
    }

    private fun isDownloading(
        items: List<ArtifactDownloadRuntimeItem>,
        statusKey: String,
    ): Boolean =
        items.any { it.statusKey == statusKey && it.status == ArtifactDownloadRuntimeStatus.DOWNLOADING }

    private fun trackWebGuideExposure() {
        if (!_uiState.value.webGuide.visible) return
        val currentFacts = facts ?: return
        val type = projectType()
        val context = trackingContext() ?: return
        val dismissKey = webGuideDismissStore.dismissKey(currentFacts, type)
        // Deduplication uses the store's dismiss key. When that key is blank, it uses a composite
        // of artifact, file, project and project type.
        val key =
            dismissKey.ifBlank {
                listOfNotNull(context.artifactId, context.fileId, context.projectId, type.name).joinToString("|")
            }
        if (trackedWebGuideKeys.add(key)) {
            ArtifactFamilyTracker.trackWebGuideExposure(context)
        }
    }

    /**
     * Exposes isCurrentToken to callers outside this class.
     */
    fun isTokenActive(token: ArtifactFamilyChildToken): Boolean = isCurrentToken(token)

    /**
     * The child saw its content rendered. The witness is logged once per open and render
     * generation, so repeated ready phases of the same render report nothing more.
     */
    fun markFamilyRenderWitnessReported() {
        val key = "$openGeneration|$renderGeneration"
        if (renderWitnessKey == key) return
        renderWitnessKey = key
        if ((AppLogger.isEnabled() || AppLogger.forceEnabled) && AppLogger.sinks().isNotEmpty()) {
            val message = "event=artifact_family_render_witness family=" + (family?.name ?: "") + " generation=" + key
            for (sink in AppLogger.sinks()) {
                sink.log("artifact.family", message, null)
            }
        }
    }

    private fun trackBadgeExposure(membership: String) {
        val context = trackingContext() ?: return
        // Deduplicated by trackingKey, so each file and version is counted once per open.
        if (trackedBadgeKeys.add(trackingKey(context))) {
            ArtifactFamilyTracker.trackBadgeExposure(context, membership)
        }
    }

    private fun isActionEnabled(
        availability: ArtifactActionAvailability,
        action: ArtifactBottomAction,
    ): Boolean =
        when (action) {
            ArtifactBottomAction.Quote -> availability.canQuote
            ArtifactBottomAction.Share -> availability.canShare
            ArtifactBottomAction.SaveToKnowledge -> availability.canSaveToKnowledge && !availability.isSavingToKnowledge
            ArtifactBottomAction.Download -> availability.canDownload && !_uiState.value.isDownloading
        }

    private fun trackPublishBarExposure() {
        // Runs only for Website, and only after the display is remotely resolved and visible;
        // deduplicated per trackingKey.
        if (family != ArtifactFamily.Website) return
        val display = websitePublishDisplay
        if (!display.isRemoteResolved || !display.visible) return
        val context = trackingContext() ?: return
        if (trackedPublishBarKeys.add(trackingKey(context))) {
            ArtifactFamilyTracker.trackPublishBarExposure(context, display)
        }
    }

    private fun isSoftInterceptActive(facts: ArtifactFamilyActionFacts): Boolean {
        // The hit flag must be exactly true, and sources that isSoftInterceptExempt accepts return
        // false.
        if (facts.server.softInterceptHit != true) return false
        return !isSoftInterceptExempt(
            facts.server.renderMode,
            facts.server.fileType,
            facts.server.mimeType,
            facts.server.fileName,
        )
    }

    private fun updateSourceKey(
        source: ArtifactRenderSource,
        family: ArtifactFamily,
    ) {
        // Example: with lastSourceKey empty, key k1 gives revision 1; k1 again leaves it at 1, and
        // k2 then gives 2.
        val key = source.sourceKey(family)
        if (key != lastSourceKey) {
            sourceRevision += 1L
            lastSourceKey = key
        }
    }

    /**
     * Current means the latest open that has not entered a terminal state.
     */
    private fun isCurrentSource(generation: Long): Boolean = generation == openGeneration && terminalGeneration != generation

    // A document runtime stream that keeps the same source identity updates the live child in place.
    private fun reuseDocumentRuntimeChild(
        resolved: ArtifactFamilyRenderResolver.Resolved,
        family: ArtifactFamily,
    ): Boolean {
        // Requires an existing Document runtime child of the same family, a matching
        // previewOnlyAggregate, and a source identity that sameSourceAs accepts under the same
        // open request.
        val current = lastRender ?: return false
        val childToken = _uiState.value.token ?: return false
        if (this.family != family || family != ArtifactFamily.Document) return false
        if (current.sourceKind != ArtifactRenderSourceKind.Runtime || resolved.source.sourceKind != ArtifactRenderSourceKind.Runtime) return false
        if (current.previewOnlyAggregate != resolved.source.previewOnlyAggregate) return false
        val request = openRequest ?: return false
        val currentIdentity = ArtifactFamilySourceIdentity.fromRequest(instanceId, openGeneration, family, current, request)
        if (!currentIdentity.sameSourceAs(ArtifactFamilySourceIdentity.fromRequest(instanceId, openGeneration, family, resolved.source, request))) {
            return false
        }
        // The token and child-reported state are kept; only facts, title and the child input
        // change. The new childRender carries the same token, possibly with a higher
        // sourceRevision.
        updateSourceKey(resolved.source, family)
        val resolvedFacts = applyConfirmedFavorite(resolved.facts)
        lastRender = resolved.source
        facts = resolvedFacts
        this.family = family
        detailActionsReady = hasDetailActions(resolved.source, resolvedFacts, family)
        _uiState.update { state ->
            val title = resolved.source.ref.title.ifBlank { resolved.source.ref.fileName }
            state.copy(
                title = title,
                loading = false,
                isFavorite = resolvedFacts.server.isFavorite == true,
                presentation = ArtifactFamilyPresentation.Child,
            )
        }
        _childRender.value =
            ArtifactFamilyChildInput(
                childToken,
                family,
                resolved.source,
                websitePublishInfo(resolvedFacts, family, isSoftInterceptActive(resolvedFacts)),
                sourceRevision,
                lastSourceKey,
            )
        // The same follow-up steps as a full render, minus the tab selection and the
        // knowledge-save cancel.
        observeDownloadState(resolvedFacts)
        refreshActions()
        refreshWebGuide()
        trackExposureOnce()
        trackSoftInterceptExposure()
        return true
    }

    private fun reuseSameChild(
        resolved: ArtifactFamilyRenderResolver.Resolved,
        family: ArtifactFamily,
    ): Boolean {
        val current = lastRender ?: return false
        if (this.family != family) return false
        // isSameChild decides whether the new source can update the current child. Unlike the
        // document runtime path, childRender is not republished here.
        if (!isSameChild(current, resolved.source, family)) return false
        val resolvedFacts = applyConfirmedFavorite(resolved.facts)
        lastRender = resolved.source
        facts = resolvedFacts
        this.family = family
        detailActionsReady = hasDetailActions(resolved.source, resolvedFacts, family)
        _uiState.update { state ->
            val title = resolved.source.ref.title.ifBlank { resolved.source.ref.fileName }
            // loading is left as it is.
            state.copy(
                title = title,
                isFavorite = resolvedFacts.server.isFavorite == true,
                presentation = ArtifactFamilyPresentation.Child,
            )
        }
        observeDownloadState(resolvedFacts)
        refreshActions()
        refreshWebGuide()
        trackExposureOnce()
        trackSoftInterceptExposure()
        return true
    }

    private fun observeDownloadState(facts: ArtifactFamilyActionFacts) {
        // Any previous observation stops first, and unpersisted artifacts count as not
        // downloading.
        downloadStateJob?.cancel()
        if (!facts.isPersisted()) {
            setDownloading(false)
            return
        }
        val request = ArtifactDownloadRequests.build(facts)
        val statusKey = ArtifactDownloadKeys.buildStatusKey(request)
        val items = downloadItemsProvider()
        if (statusKey.isNotBlank() && items != null) {
            // The current value seeds the flag. Collecting the StateFlow then delivers that value
            // again, followed by every later change.
            setDownloading(isDownloading(items.value, statusKey))
            downloadStateJob =
                viewModelScope.launch {
                    items.collect { setDownloading(isDownloading(it, statusKey)) }
                }
            return
        }
        // A blank status key or no download service reports not downloading.
        setDownloading(false)
    }

    fun onBottomActionClicked(
        action: ArtifactBottomAction,
        token: ArtifactFamilyChildToken?,
    ) {
        // Both the token and the live availability must allow the action.
        if (!isCurrentToken(token) || !isActionEnabled(_uiState.value.actions, action)) return
        when (action) {
            ArtifactBottomAction.Quote -> requestQuote()
            ArtifactBottomAction.Share -> requestShare()
            ArtifactBottomAction.SaveToKnowledge -> saveToKnowledge("detail_bottom")
            ArtifactBottomAction.Download -> requestDownload()
        }
    }

    private fun trackingKey(context: ArtifactFamilyTrackingContext): String =
        listOfNotNull(context.fileId, context.projectId, context.sessionId, context.version ?: context.fileType).joinToString("|")

    @Suppress("LongMethod")
    fun onChildFeedback(
        feedback: ArtifactFamilyChildFeedback,
        websitePublishShareState: ArtifactFamilyWebsitePublishShareState = ArtifactFamilyWebsitePublishShareState(),
        websitePublishDisplay: ArtifactWebsitePublishDisplay = ArtifactWebsitePublishDisplay(),
        websitePublishShareUrl: String = "",
    ) {
        // Stale tokens are dropped, and so is document feedback for an older render.
        if (!isCurrentToken(feedback.token) || !matchesChildRender(feedback)) return
        loadState = feedback.contentState
        childReady = feedback.previewAvailable
        codeAvailable = feedback.codeAvailable
        childActionsReady = feedback.actionContentEligible
        statusReason = feedback.contentReason
        // An explicit share URL wins over the one in websitePublishShareState.
        publishShareUrl = if (websitePublishShareUrl.isBlank()) websitePublishShareState.shareUrl else websitePublishShareUrl
        this.websitePublishDisplay = websitePublishDisplay
        // A detail failure recorded while pending becomes terminal once the child confirms it is
        // still waiting on the initial detail.
        if (detailFailedWhilePending && isDetailInitialPending()) {
            enterTerminal(openGeneration, ArtifactFamilyPresentation.TerminalError, "network_error")
            return
        }
        // Falls back to the family in uiState when family is null.
        val resolvedFamily = family ?: _uiState.value.family
        val source = lastRender
        var selectTabEffect: ArtifactFamilyAction.SelectFamilyTab? = null
        val identity =
            if (supportsCodeTab(resolvedFamily) && source != null) {
                openRequest?.let { ArtifactFamilySourceIdentity.fromRequest(instanceId, openGeneration, resolvedFamily, source, it) }
            } else {
                null
            }
        // When code shows up, capability is marked for this identity; if the stored state belongs
        // to another source, withCodeAvailable gives null and a fresh state starts. Without code,
        // the stored state is kept only for a merging identity.
        tabCapability =
            if (identity != null) {
                if (feedback.codeAvailable) {
                    tabCapability?.withCodeAvailable(identity) ?: ArtifactFamilyTabCapabilityState(identity, true)
                } else {
                    tabCapability?.retainedFor(identity)
                }
            } else {
                null
            }
        // Once this is true for a source identity, later feedback without code keeps the tab
        // enabled.
        codeTabEnabled = supportsCodeTab(resolvedFamily) && tabCapability?.codeEverAvailable == true
        _uiState.update { state ->
            val codeCapable = supportsCodeTab(state.family)
            val codeTabVisible = codeCapable && codeTabEnabled
            val restored = restoreSelectedTab()
            val tab =
                if (codeTabVisible) {
                    // Code stays selected if it was already chosen; otherwise the saved tab
                    // decides, then the child's reported tab.
                    if (state.selectedTab != ArtifactTab.Code) restored ?: feedback.selectedTab else ArtifactTab.Code
                } else {
                    ArtifactTab.Preview
                }
            // Non-code families reset the saved tab. With a visible Code tab and nothing saved
            // yet, the chosen tab is saved.
            if (!codeCapable) {
                savedStateHandle["artifact_family_selected_tab"] = "Preview"
            } else if (codeTabVisible && restored == null) {
                savedStateHandle["artifact_family_selected_tab"] = tab.name
            }
            // The child is told to switch only when this choice differs from the tab it reported.
            if (codeTabVisible && tab != feedback.selectedTab) {
                selectTabEffect = ArtifactFamilyAction.SelectFamilyTab(state.family, tab, feedback.token)
            }
            state.copy(
                loading = feedback.contentState == ArtifactChildLoadState.Loading,
                codeTabVisible = codeTabVisible,
                selectedTab = tab,
            )
        }
        selectTabEffect?.let { _effects.tryEmit(it) }
        // Refresh and tracking run after the state update, so they see the new load state and tab.
        refreshActions()
        refreshWebGuide()
        trackTerminalState()
        trackSoftInterceptExposure()
        trackWebGuideExposure()
        trackPublishBarExposure()
    }

    fun onCloseClicked() {
        // Close needs no token and works in any presentation; the pending command is dropped
        // before the Close effect.
        trackingContext()?.let { ArtifactFamilyTracker.trackClose(it) }
        _uiState.update { it.copy(pendingCommand = null) }
        _effects.tryEmit(ArtifactFamilyAction.Close)
    }

    /**
     * Whether code was ever available for one source identity.
     */
    data class ArtifactFamilyTabCapabilityState(
        val sourceIdentity: ArtifactFamilySourceIdentity,
        val codeEverAvailable: Boolean,
    ) {
        fun withCodeAvailable(identity: ArtifactFamilySourceIdentity): ArtifactFamilyTabCapabilityState? =
            retainedFor(identity)?.copy(codeEverAvailable = true)

        /**
         * Keeps the flag only when mergeWith accepts the new identity, and adopts the merged
         * identity. Otherwise null drops the capability.
         */
        fun retainedFor(identity: ArtifactFamilySourceIdentity): ArtifactFamilyTabCapabilityState? =
            sourceIdentity.mergeWith(identity)?.let { copy(sourceIdentity = it) }
    }

    companion object

    /**
     * The favorite value a writer confirmed, tied to the merged identity it was confirmed for.
     */
    data class ConfirmedFavoriteOverride(
        val identity: ArtifactFavoriteIdentity,
        val isFavorite: Boolean,
    )

    /**
     * Captured when a writer is created, so the event describes the artifact as it was at the
     * first click.
     */
    data class FavoriteEventContext(
        val artifactId: String,
        val fileId: String,
        val outputId: String,
        val projectId: String,
        val sessionId: String,
        val originFrom: String,
    ) {
        fun toEvent(
            identity: ArtifactFavoriteIdentity,
            isFavorite: Boolean,
        ): ArtifactFavoriteChangedEvent {
            // Both resourceId and versionId use the identity's versionId, and artifactId comes
            // from the identity unless blank. The source string matches the FavoriteSource.GATEWAY
            // used for the write.
            val targetId = identity.versionId
            val favoriteId = identity.versionId
            val identityArtifactId = identity.artifactId
            return ArtifactFavoriteChangedEvent(
                resourceId = targetId,
                isFavorite = isFavorite,
                source = "GATEWAY",
                versionId = favoriteId,
                fileId = fileId,
                artifactId = if (identityArtifactId.isBlank()) artifactId else identityArtifactId,
                outputId = outputId,
                projectId = projectId,
                sessionId = sessionId,
                originFrom = originFrom,
            )
        }

        companion object {
            /**
             * Missing project, session or source parts become empty strings.
             */
            fun from(facts: ArtifactFamilyActionFacts): FavoriteEventContext =
                FavoriteEventContext(
                    facts.server.artifactId,
                    facts.server.editFileId,
                    facts.server.artifactOutputId,
                    facts.context?.project?.projectId.orEmpty(),
                    facts.context?.project?.sessionId.orEmpty(),
                    facts.context?.source?.name.orEmpty(),
                )
        }
    }

    /**
     * Mutated by onFavoriteClicked while runFavoriteWriter loops over it; identity,
     * desiredFavorite and token can change between writes.
     */
    class FavoriteWrite(
        var identity: ArtifactFavoriteIdentity,
        val initialFavorite: Boolean,
        var confirmedFavorite: Boolean,
        var desiredFavorite: Boolean,
        var token: ArtifactFamilyChildToken,
        val eventContext: FavoriteEventContext,
    ) {
        var inFlightFavorite: Boolean? = null
        var writeCount = 0L
        var job: Job? = null
        /**
         * Computed once from the first identity and not updated when the identity is merged later.
         */
        val key: String = listOfNotNull(identity.versionId, this.identity.artifactId).joinToString("|")
    }

    /**
     * The defaults describe the hidden state used when no intercept is active.
     */
    data class SoftInterceptDisplay(
        val visible: Boolean = false,
        val title: String = "",
        val tips: String = "",
        val button: String = "",
        val isTrial: Boolean = false,
    )
}
