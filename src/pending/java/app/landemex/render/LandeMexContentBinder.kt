package app.landemex.render

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.ralvedor.RuntimeState
import app.common.ids.ResourceIds
import app.res.ArtifactStrings
import app.timeline.Callback
import app.timeline.ChatAction
import app.timeline.ProjectDetailTimelineAdapter
import app.ui.binding8.ListHeaderBinding

/**
 * Binds the code-native timeline list and its overlays to the header binding. Every call that
 * needs the viewport coordinator does nothing until attach() has run, but render() still updates
 * visibility before that.
 */
class LandeMexContentBinder(
    private val binding: ListHeaderBinding,
    private val intentSink: AppStarter,
    private val sessionIdProvider: () -> String = { "" },
    layoutManagerFactory: (() -> LinearLayoutManager)? = null,
    sessionFactory: ((Callback) -> ProjectDetailTimelineAdapter)? = null,
    errorMessageResolver: ((LandeMexContentErrorReason) -> String)? = null,
) {
    // A null factory falls back to a LinearLayoutManager built from the root view's context. A
    // fresh instance is made on each attach.
    private val layoutManagerFactory = layoutManagerFactory ?: { LinearLayoutManager(binding.root.context) }

    // A null resolver falls back to resolveErrorMessage, which reads strings through the root
    // view's context.
    private val errorMessageResolver: (LandeMexContentErrorReason) -> String =
        errorMessageResolver ?: ::resolveErrorMessage

    // The adapter is built once per binder and is reused across detach and attach. Its callback
    // sends every timeline event through dispatchClick.
    private val session = (sessionFactory ?: { events ->
        ProjectDetailTimelineAdapter(events, sessionIdProvider)
    }).invoke(Callback { event -> dispatchClick(event) })
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var viewportCoordinator: ViewportCoordinator
    // This flag gates every coordinator call, because the lateinit fields are set only on the
    // first attach.
    private var attached = false

    fun attach() {
        // Returns early so a repeated attach does not rebuild the layout manager and coordinator
        // over the live ones.
        if (attached) return
        attached = true
        layoutManager = layoutManagerFactory().apply {
            I2(false)
            J2(false)
        }
        binding.landeMexTimelineRecycler.let { view ->
            view.layoutManager = layoutManager
            view.adapter = session
            view.itemAnimator = null
        }
        // The coordinator reads the layout manager through a lambda, so it always gets the
        // instance from the latest attach.
        viewportCoordinator = ViewportCoordinator(
            binding,
            session,
            { layoutManager },
            intentSink,
        )
        viewportCoordinator.attach()
    }

    fun detach() {
        if (!attached) return
        // The coordinator is detached while the recycler still holds the session. Clearing the
        // adapter then drops that reference until the next attach sets it again.
        viewportCoordinator.detach()
        binding.landeMexTimelineRecycler.adapter = null
        attached = false
    }

    fun setPagingEnabled(enabled: Boolean) {
        if (!attached) return
        viewportCoordinator.setPagingEnabled(enabled)
    }

    fun refreshViewport() {
        if (!attached) return
        viewportCoordinator.refreshViewport()
    }

    fun render(state: LandeMexContentState) {
        // Visibility is bound even when detached, so the overlays are right before attach. Only
        // the coordinator render waits for attach.
        val normalizedState = normalizeState(state)
        bindVisibility(normalizedState)
        if (attached) {
            viewportCoordinator.render(normalizedState)
        }
    }

    fun bindVisibility(state: LandeMexContentState) {
        val overlay = state.overlay
        val hasRows = state.rows.isNotEmpty()
        // The list shows only for the Content overlay with at least one row. Content with no rows
        // leaves the list, loading and error views all hidden.
        val contentVisible = overlay is ContentOverlay.Content && hasRows
        binding.landeMexTimelineRecycler.visibility = if (contentVisible) View.VISIBLE else View.GONE
        binding.landeMexTimelineLoading.visibility =
            if (overlay is ContentOverlay.Loading) View.VISIBLE else View.GONE
        binding.landeMexTimelineErrorContainer.visibility =
            if (overlay is ContentOverlay.Error) View.VISIBLE else View.GONE
        binding.landeMexTimelineHistoryLoading.visibility =
            if (overlay is ContentOverlay.Content && state.isLoadingOlder) View.VISIBLE else View.GONE
        // The older-page retry is always hidden here, and its listener is cleared on every bind so
        // no earlier handler stays attached.
        binding.landeMexTimelineOlderRetry.visibility = View.GONE
        // The title is set only for Error. Other overlays leave the last text in place.
        if (overlay is ContentOverlay.Error) {
            binding.titleText.text = this.errorMessageResolver(overlay.reason)
        }
        binding.landeMexTimelineOlderRetry.setOnClickListener(null)
    }

    // Only a Runtime reason in WaitingNetwork gets its own hint. Every Acquire reason and every
    // other runtime state share the generic load-failure string.
    private fun resolveErrorMessage(reason: LandeMexContentErrorReason): String {
        val context = binding.root.context
        return when (reason) {
            is LandeMexContentErrorReason.Acquire -> context.getString(ArtifactStrings.content_load_failed)
            is LandeMexContentErrorReason.Runtime -> when (reason.state) {
                RuntimeState.WaitingNetwork -> context.getString(ResourceIds.waiting_network_hint)
                else -> context.getString(ArtifactStrings.content_load_failed)
            }
        }
    }

    fun requestScroll(reason: ContentUpdateMode) {
        if (!attached) return
        viewportCoordinator.requestScroll(reason)
    }

    // Because the when over the sealed reason must be exhaustive, a new subtype will not compile
    // here until it is handled. Both current reasons are accepted.
    fun validateReason(reason: LandeMexContentErrorReason): Boolean {
        return when (reason) {
            is LandeMexContentErrorReason.Acquire -> true
            is LandeMexContentErrorReason.Runtime -> true
        }
    }

    // An error with an unsupported reason falls back to the content or empty overlay.
    fun normalizeState(state: LandeMexContentState): LandeMexContentState {
        // Any overlay other than Error is returned unchanged.
        val overlay = state.overlay as? ContentOverlay.Error ?: return state
        val reason = overlay.reason
        if (validateReason(reason)) return state
        return state.copy(
            overlay = if (state.rows.isNotEmpty()) ContentOverlay.Content else ContentOverlay.Empty
        )
    }

    // Translates timeline events into intents for the content sink.
    private fun dispatchClick(event: ChatAction) {
        // Each branch maps one event to one intent and passes its fields through unchanged. Only
        // ToggleExpansion also acts locally.
        when (event) {
            is ChatAction.ToggleExpansion -> {
                // A toggle can arrive before attach. The local expansion is applied only once the
                // coordinator exists, but the intent is dispatched either way.
                if (::viewportCoordinator.isInitialized) {
                    viewportCoordinator.toggleExpansion(event.stableId)
                }
                intentSink.dispatch(ContentIntent.ToggleItemExpansionRequested(event.stableId))
            }
            is ChatAction.CopyText -> {
                intentSink.dispatch(ContentIntent.CopyTextRequested(event.text))
            }
            is ChatAction.CopyAction -> {
                intentSink.dispatch(ContentIntent.ActionCopyRequested(event.action))
            }
            is ChatAction.ReportAction -> {
                intentSink.dispatch(ContentIntent.ActionReportRequested(event.action))
            }
            is ChatAction.LikeAction -> {
                intentSink.dispatch(ContentIntent.ActionLikeRequested(event.action))
            }
            is ChatAction.DislikeAction -> {
                intentSink.dispatch(ContentIntent.ActionDislikeRequested(event.action))
            }
            is ChatAction.ShowUserMessageMenu -> {
                intentSink.dispatch(
                    ContentIntent.UserMessageLongPressed(
                        action = event.action,
                        rawX = event.rawX,
                        rawY = event.rawY,
                    )
                )
            }
            is ChatAction.UserMessageReferenceClicked -> {
                intentSink.dispatch(
                    ContentIntent.UserMessageReferenceClicked(
                        message = event.userMessage,
                        reference = event.reference,
                    )
                )
            }
            is ChatAction.ShowAnswerMessageMenu -> {
                intentSink.dispatch(
                    ContentIntent.AnswerMessageLongPressed(
                        action = event.action,
                        rawX = event.rawX,
                        rawY = event.rawY,
                    )
                )
            }
            is ChatAction.RestoreFailedUserMessage -> {
                intentSink.dispatch(
                    ContentIntent.RestoreFailedUserMessageRequested(
                        recoveryToken = event.recoveryToken,
                    )
                )
            }
            is ChatAction.OpenArtifact -> {
                intentSink.dispatch(ContentIntent.OpenArtifactRequested(event.stableId))
            }
            is ChatAction.OpenMultiImageDetail -> {
                intentSink.dispatch(
                    ContentIntent.OpenMultiImageDetailRequested(
                        stableId = event.stableId,
                        initialMode = event.initialMode,
                    )
                )
            }
            is ChatAction.OpenToolDetail -> {
                intentSink.dispatch(
                    ContentIntent.OpenToolDetailRequested(
                        event.stableId,
                        event.toolCallId,
                        event.turnId,
                    )
                )
            }
            is ChatAction.OpenMcpLegacy -> {
                intentSink.dispatch(
                    ContentIntent.OpenMcpLegacyRequested(
                        stableId = event.stableId,
                        previewIndex = event.previewIndex,
                    )
                )
            }
            is ChatAction.OpenEmailDraft -> {
                intentSink.dispatch(
                    ContentIntent.OpenEmailDraftRequested(
                        stableId = event.stableId,
                        turnId = event.turnId,
                    )
                )
            }
            is ChatAction.QuoteArtifact -> {
                intentSink.dispatch(ContentIntent.QuoteArtifactRequested(event.stableId))
            }
            is ChatAction.SaveArtifactToDrive -> {
                intentSink.dispatch(ContentIntent.SaveArtifactToDriveRequested(event.stableId))
            }
            is ChatAction.CreateWithArtifactFiles -> {
                intentSink.dispatch(ContentIntent.CreateWithArtifactFilesRequested(event.stableId))
            }
            is ChatAction.ShareArtifact -> {
                intentSink.dispatch(ContentIntent.ShareArtifactRequested(event.stableId))
            }
            is ChatAction.DownloadArtifact -> {
                intentSink.dispatch(ContentIntent.DownloadArtifactRequested(event.stableId))
            }
            is ChatAction.PlaceholderArtifactAction -> {
                intentSink.dispatch(ContentIntent.PlaceholderArtifactActionRequested(event.stableId))
            }
            is ChatAction.DownloadSkillArtifact -> {
                intentSink.dispatch(ContentIntent.DownloadSkillArtifactRequested(event.stableId))
            }
            is ChatAction.UseNowSkillArtifact -> {
                intentSink.dispatch(ContentIntent.UseNowSkillArtifactRequested(event.stableId))
            }
            is ChatAction.TrySkillArtifact -> {
                intentSink.dispatch(ContentIntent.TrySkillArtifactRequested(event.stableId))
            }
            is ChatAction.SkillSuggestionPrimary -> {
                intentSink.dispatch(ContentIntent.SkillSuggestionPrimaryRequested(event.suggestion))
            }
            is ChatAction.SkillSuggestionDismiss -> {
                intentSink.dispatch(ContentIntent.SkillSuggestionDismissRequested(event.stableId))
            }
            is ChatAction.AddSkillArtifact -> {
                intentSink.dispatch(ContentIntent.AddSkillArtifactRequested(event.stableId))
            }
            is ChatAction.OpenBillingPaywall -> {
                intentSink.dispatch(ContentIntent.OpenBillingPaywallRequested(event.stableId))
            }
            is ChatAction.OpenSoftInterceptPaywall -> {
                intentSink.dispatch(ContentIntent.OpenSoftInterceptPaywallRequested(event.stableId))
            }
            is ChatAction.OpenBillingSecondaryPaywall -> {
                intentSink.dispatch(ContentIntent.OpenBillingSecondaryPaywallRequested(event.stableId))
            }
            is ChatAction.ContinueBilling -> {
                intentSink.dispatch(ContentIntent.ContinueBillingRequested(event.stableId))
            }
            ChatAction.RetryProjectStatus -> {
                intentSink.dispatch(ContentIntent.RetryProjectStatusRequested)
            }
        }
    }
}
