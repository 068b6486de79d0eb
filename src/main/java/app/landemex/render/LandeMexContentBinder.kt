/*
 * Connects a timeline adapter to the header binding's views and turns each timeline event into a
 * ChatAction for intentSink. The adapter is built once at construction, with a callback into
 * dispatchClick. attach() installs a layout manager and that adapter on the list, then creates a
 * ViewportCoordinator that shares the binding, the adapter and intentSink. render() normalizes the
 * state first, so visibility and the coordinator see the same overlay. detach() releases the
 * coordinator and the adapter, so a later attach() builds a fresh layout manager and coordinator
 * but reuses the same adapter.
 */
package app.landemex.render

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.ralvedor.RuntimeState
import app.common.ids.ResourceIds
import app.res.ArtifactStrings
import app.timeline.Callback
import app.timeline.UiEvent
import app.timeline.ProjectDetailTimelineAdapter
import app.ui.binding8.ListHeaderBinding

/**
 * Binds the code-native timeline list and its overlays to the header binding. Every call that
 * needs the viewport coordinator does nothing until attach() has run, but render() still updates
 * visibility before that. Views of the header binding: listView is the timeline, iconImage its
 * loading view, headerLayout the error container (titleText its message), statusText the
 * older-page loading row and detailText the older-page retry.
 */
class LandeMexContentBinder(
    private val binding: ListHeaderBinding,
    private val intentSink: (ChatAction) -> Unit,
    private val sessionIdProvider: () -> String = { "" },
    layoutManagerFactory: (() -> LinearLayoutManager)? = null,
    sessionFactory: ((Callback) -> ProjectDetailTimelineAdapter)? = null,
    errorMessageResolver: ((LandeMexContentErrorReason) -> String)? = null,
) {
    // Invoked on every attach() that actually runs, so each attach cycle gets a new layout
    // manager. The default uses the root view's context.
    private val layoutManagerFactory = layoutManagerFactory ?: { LinearLayoutManager(binding.root.context) }

    // The default resolver reads string resources through the root view's context. Callers can
    // inject one that needs no resources.
    private val errorMessageResolver: (LandeMexContentErrorReason) -> String =
        errorMessageResolver ?: ::resolveErrorMessage

    // Created exactly once and kept across detach/attach cycles. The callback sends every timeline
    // event to dispatchClick. The default adapter also receives sessionIdProvider.
    private val session = (sessionFactory ?: { events ->
        ProjectDetailTimelineAdapter(events, sessionIdProvider)
    }).invoke(Callback { event -> dispatchClick(event) })
    // Set only in attach(). Reading it before the first attach throws, which is why the public
    // methods check attached first.
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var viewportCoordinator: ViewportCoordinator
    // Makes attach() and detach() idempotent: a repeated call returns at once and creates no
    // second coordinator.
    private var attached = false

    fun attach() {
        if (attached) return
        attached = true
        // Orientation is forced to top-down from the first item, whatever the factory returned.
        layoutManager = layoutManagerFactory().apply {
            reverseLayout = false
            stackFromEnd = false
        }
        binding.listView.let { view ->
            view.layoutManager = layoutManager
            view.adapter = session
            // Rows change without item animations.
            view.itemAnimator = null
        }
        // The layout manager is passed as a lambda, so the coordinator reads the field each time
        // it needs it rather than holding a copy.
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
        // The coordinator is detached before the adapter is removed. The lateinit fields keep
        // their objects, so after detach dispatchClick can still reach the old coordinator.
        viewportCoordinator.detach()
        binding.listView.adapter = null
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
        // Normalizing before bindVisibility keeps an unsupported error reason from ever showing
        // the error container.
        val normalizedState = normalizeState(state)
        bindVisibility(normalizedState)
        if (attached) {
            viewportCoordinator.render(normalizedState)
        }
    }

    // Each view's visibility is decided on its own. An Empty overlay hides all five views.
    // Example: Content with no rows and isLoadingOlder true hides the list but shows the
    // older-page loading row.
    fun bindVisibility(state: LandeMexContentState) {
        val overlay = state.overlay
        val hasRows = state.rows.isNotEmpty()
        val contentVisible = overlay is ContentOverlay.Content && hasRows
        binding.listView.visibility = if (contentVisible) View.VISIBLE else View.GONE
        binding.iconImage.visibility =
            if (overlay is ContentOverlay.Loading) View.VISIBLE else View.GONE
        binding.headerLayout.visibility =
            if (overlay is ContentOverlay.Error) View.VISIBLE else View.GONE
        binding.statusText.visibility =
            if (overlay is ContentOverlay.Content && state.isLoadingOlder) View.VISIBLE else View.GONE
        // The retry row is always hidden here and its click listener is cleared, so nothing in
        // this method leaves a retry action active.
        binding.detailText.visibility = View.GONE
        // The message text is written only for an error, so after other overlays it keeps the last
        // error text. The Error's own message field is not used; the text depends only on the
        // reason.
        if (overlay is ContentOverlay.Error) {
            binding.titleText.text = this.errorMessageResolver(overlay.reason)
        }
        binding.detailText.setOnClickListener(null)
    }

    // Only a Runtime reason in the WaitingNetwork state gets the network hint. Every Acquire
    // reason and every other runtime state map to the generic load-failed string.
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

    fun requestScroll(mode: ContentUpdateMode) {
        if (!attached) return
        viewportCoordinator.requestScroll(mode)
    }

    // Both subtypes return true, so every current reason is accepted and normalizeState returns
    // the state unchanged. The when is an expression over a sealed interface, so a new subtype
    // will not compile until it is handled here.
    fun validateReason(reason: LandeMexContentErrorReason): Boolean {
        return when (reason) {
            is LandeMexContentErrorReason.Acquire -> true
            is LandeMexContentErrorReason.Runtime -> true
        }
    }

    // An error with an unsupported reason falls back to the content or empty overlay.
    fun normalizeState(state: LandeMexContentState): LandeMexContentState {
        // Any overlay other than Error passes through untouched.
        val overlay = state.overlay as? ContentOverlay.Error ?: return state
        val reason = overlay.reason
        if (validateReason(reason)) return state
        // Example: an unsupported error with 3 rows becomes Content; with no rows it becomes
        // Empty. The rows themselves are unchanged.
        return state.copy(
            overlay = if (state.rows.isNotEmpty()) ContentOverlay.Content else ContentOverlay.Empty
        )
    }

    // Translates timeline events into intents for the content sink.
    private fun dispatchClick(event: UiEvent) {
        when (event) {
            is UiEvent.ToggleExpansion -> {
                // The coordinator toggles the item locally first, if it has ever been created. The
                // intent is then always sent, even before the first attach.
                if (::viewportCoordinator.isInitialized) {
                    viewportCoordinator.toggleExpansion(event.stableId)
                }
                intentSink(ChatAction.ToggleItemExpansionRequested(event.stableId))
            }
            is UiEvent.CopyText -> {
                intentSink(ChatAction.CopyTextRequested(event.text))
            }
            is UiEvent.CopyAction -> {
                intentSink(ChatAction.ActionCopyRequested(event.action))
            }
            is UiEvent.ReportAction -> {
                intentSink(ChatAction.ActionReportRequested(event.action))
            }
            is UiEvent.LikeAction -> {
                intentSink(ChatAction.ActionLikeRequested(event.action))
            }
            is UiEvent.DislikeAction -> {
                intentSink(ChatAction.ActionDislikeRequested(event.action))
            }
            is UiEvent.ShowUserMessageMenu -> {
                // The raw screen coordinates of the long press are passed on unchanged.
                intentSink(
                    ChatAction.UserMessageLongPressed(
                        action = event.action,
                        rawX = event.rawX,
                        rawY = event.rawY,
                    )
                )
            }
            is UiEvent.UserMessageReferenceClicked -> {
                intentSink(
                    ChatAction.UserMessageReferenceClicked(
                        userMessage = event.userMessage,
                        reference = event.reference,
                    )
                )
            }
            is UiEvent.ShowAnswerMessageMenu -> {
                intentSink(
                    ChatAction.AnswerMessageLongPressed(
                        action = event.action,
                        rawX = event.rawX,
                        rawY = event.rawY,
                    )
                )
            }
            is UiEvent.RestoreFailedUserMessage -> {
                intentSink(
                    ChatAction.RestoreFailedUserMessageRequested(
                        recoveryToken = event.recoveryToken,
                    )
                )
            }
            is UiEvent.OpenArtifact -> {
                intentSink(ChatAction.OpenArtifactRequested(event.stableId))
            }
            is UiEvent.OpenMultiImageDetail -> {
                intentSink(
                    ChatAction.OpenMultiImageDetailRequested(
                        stableId = event.stableId,
                        initialMode = event.initialMode,
                    )
                )
            }
            is UiEvent.OpenToolDetail -> {
                // The ids are passed by position in the order questionId, requestId, nodeKey, so
                // that order must match the constructor's parameters.
                intentSink(
                    ChatAction.OpenToolDetailRequested(
                        event.questionId,
                        event.requestId,
                        event.nodeKey,
                    )
                )
            }
            is UiEvent.OpenMcpLegacy -> {
                intentSink(
                    ChatAction.OpenMcpLegacyRequested(
                        stableId = event.stableId,
                        previewIndex = event.previewIndex,
                    )
                )
            }
            is UiEvent.OpenEmailDraft -> {
                intentSink(
                    ChatAction.OpenEmailDraftRequested(
                        stableId = event.stableId,
                        turnId = event.turnId,
                    )
                )
            }
            is UiEvent.QuoteArtifact -> {
                intentSink(ChatAction.QuoteArtifactRequested(event.stableId))
            }
            is UiEvent.SaveArtifactToDrive -> {
                intentSink(ChatAction.SaveArtifactToDriveRequested(event.stableId))
            }
            is UiEvent.CreateWithArtifactFiles -> {
                intentSink(ChatAction.CreateWithArtifactFilesRequested(event.stableId))
            }
            is UiEvent.ShareArtifact -> {
                intentSink(ChatAction.ShareArtifactRequested(event.stableId))
            }
            is UiEvent.DownloadArtifact -> {
                intentSink(ChatAction.DownloadArtifactRequested(event.stableId))
            }
            is UiEvent.PlaceholderArtifactAction -> {
                intentSink(ChatAction.PlaceholderArtifactActionRequested(event.stableId))
            }
            is UiEvent.DownloadSkillArtifact -> {
                intentSink(ChatAction.DownloadSkillArtifactRequested(event.stableId))
            }
            is UiEvent.UseNowSkillArtifact -> {
                intentSink(ChatAction.UseNowSkillArtifactRequested(event.stableId))
            }
            is UiEvent.TrySkillArtifact -> {
                intentSink(ChatAction.TrySkillArtifactRequested(event.stableId))
            }
            is UiEvent.SkillSuggestionPrimary -> {
                intentSink(ChatAction.SkillSuggestionPrimaryRequested(event.suggestion))
            }
            is UiEvent.SkillSuggestionDismiss -> {
                intentSink(ChatAction.SkillSuggestionDismissRequested(event.stableId))
            }
            is UiEvent.AddSkillArtifact -> {
                intentSink(ChatAction.AddSkillArtifactRequested(event.stableId))
            }
            is UiEvent.OpenBillingPaywall -> {
                intentSink(ChatAction.OpenBillingPaywallRequested(event.stableId))
            }
            is UiEvent.OpenSoftInterceptPaywall -> {
                intentSink(ChatAction.OpenSoftInterceptPaywallRequested(event.stableId))
            }
            is UiEvent.OpenBillingSecondaryPaywall -> {
                intentSink(ChatAction.OpenBillingSecondaryPaywallRequested(event.stableId))
            }
            is UiEvent.ContinueBilling -> {
                intentSink(ChatAction.ContinueBillingRequested(event.stableId))
            }
            // This event carries no data, so it is matched by equality rather than by type.
            UiEvent.RetryProjectStatus -> {
                intentSink(ChatAction.RetryProjectStatusRequested)
            }
        }
    }
}
