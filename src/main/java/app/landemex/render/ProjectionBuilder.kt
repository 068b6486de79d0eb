/*
 * Turns conversation turns plus runtime, socket and paging state into the next
 * LandeMexContentState. buildState first derives the request-user-input presentation and feeds its
 * interactive card id and operated cards into RenderKindTracker.resolveTimeline. It then picks an
 * overlay from the resulting rows and runtime state, computes the row delta against the previous
 * state and optionally logs a summary. Each call takes the previously returned state, because the
 * render sequence and delta chain from it.
 */
package app.landemex.render

import app.chat.ws.ConnectionState
import app.landemex.LogRegistry
import app.dramevo.LandeMexHistoryPagingState
import app.ralvedor.RuntimeState
import app.ralvedor.LandeMexTurn
import app.timeline.ProjectDetailTimelineFeedExtraState
import app.timeline.ResultState
import app.timeline.ProjectDetailItem
import app.userinput.RequestUserInputLocalActionState
import app.userinput.RequestUserInputMapper
import com.altavik.shared.chatv2.landemex.domain.LandeMexRuntimeState

class ProjectionBuilder(
    private val projectionOwner: RenderKindTracker = RenderKindTracker(),
    private val requestUserInputResolver: RequestUserInputMapper = RequestUserInputMapper(),
    private val projectHeaderLlmModelProvider: (String) -> String? = { null },
) {
    fun buildState(
        previous: LandeMexContentState,
        turns: List<LandeMexTurn>,
        runtimeState: LandeMexRuntimeState,
        wsState: ConnectionState = ConnectionState.WsStateDefault,
        pagingState: LandeMexHistoryPagingState,
        extraState: ProjectDetailTimelineFeedExtraState,
        requestUserInputLocalActionStates: Map<String, RequestUserInputLocalActionState> = emptyMap(),
        initialPreview: LandeMexInitialQueryPreview? = null,
        hiddenSkillSuggestionIds: Set<String> = emptySet(),
    ): LandeMexContentState {
        // Computed first because its interactive card id and operated cards shape the timeline
        // projection below.
        val interactivePresentation = requestUserInputResolver.buildState(
            turns = turns,
            runtimeState = runtimeState,
            localActionStates = requestUserInputLocalActionStates
        )
        // The initial query preview is passed only while there are no turns yet.
        val resultState = projectionOwner.resolveTimeline(
            turns = turns,
            runtimeState = runtimeState,
            wsState = wsState,
            extraState = extraState,
            pendingOverlayId = interactivePresentation.interactiveCardId,
            operatedRequestUserInputCards = interactivePresentation.operatedCards,
            initialQueryPreview = if (turns.isEmpty()) initialPreview else null,
            hiddenSkillSuggestionIds = hiddenSkillSuggestionIds,
            projectHeaderLlmModelProvider = projectHeaderLlmModelProvider,
        )
        // Any non-Success result counts as no rows, so a failed projection falls through to the
        // overlay rules below.
        val allRows = if (resultState is ResultState.Success) resultState.rows else emptyList()
        // Branch order matters. Rows win over everything, a socket error is reported as a Fatal
        // runtime error, initializing states show Loading, and the remaining live states show
        // Empty. Only WaitingNetwork, Fatal and Released reach the else branch, e.g. no rows with
        // Released gives Error(Runtime(Released)).
        val overlay = when {
            allRows.isNotEmpty() -> {
                ContentOverlay.Content
            }
            wsState is ConnectionState.WsStateError -> {
                ContentOverlay.Error(
                    LandeMexContentErrorReason.Runtime(RuntimeState.Fatal)
                )
            }
            runtimeState.state in initializingStates -> {
                ContentOverlay.Loading
            }
            runtimeState.state != RuntimeState.WaitingNetwork &&
                runtimeState.state != RuntimeState.Fatal &&
                runtimeState.state != RuntimeState.Released -> {
                ContentOverlay.Empty
            }
            else -> {
                ContentOverlay.Error(
                    LandeMexContentErrorReason.Runtime(runtimeState.state)
                )
            }
        }
        // renderSeq grows by one per build and also serves as the delta's batch sequence.
        // bottomFollowRequestSeq is carried over unchanged from the previous state, and a paging
        // failure becomes the fixed string "paging_failed".
        val appearanceState = LandeMexContentState(
            renderSeq = previous.renderSeq + 1,
            rows = allRows,
            overlay = overlay,
            hasOlder = pagingState.hasOlder,
            isLoadingOlder = pagingState.isLoadingOlder,
            olderLoadError = if (pagingState.failed) "paging_failed" else null,
            lastMutation = TimelineDeltaCalculator.computeDelta(
                previous = previous.rows,
                current = allRows,
                batchSeq = previous.renderSeq + 1,
            ),
            bottomFollowRequestSeq = previous.bottomFollowRequestSeq,
            requestUserInputInteractiveContext = interactivePresentation.interactive,
            requestUserInputLocalActionCleanupCardIds = interactivePresentation.localActionCleanupCardIds,
        )
        // Project status rows are gathered here only to be included in the log message.
        val projectHeaders = allRows.filterIsInstance<ProjectDetailItem.ProjectStatus>()
        // The message is formatted only when logging is on and at least one logger is registered,
        // then sent to each logger under the same tag.
        if (LogRegistry.isEnabled || LogRegistry.alwaysLog) {
            val registry = LogRegistry.registeredLoggers()
            if (registry.isNotEmpty()) {
                val msg = formatBindResult(
                    runtimeState,
                    resultState,
                    overlay,
                    allRows,
                    projectHeaders,
                    appearanceState,
                    turns,
                    pagingState
                )
                for (logger in registry) {
                    logger.i("chat.project.detail.code_native.feed", msg, null)
                }
            }
        }
        return appearanceState
    }
    companion object {
        /**
         * Runtime states in which having no rows yet means Loading rather than Empty or Error.
         */
        private val initializingStates = setOf(
            RuntimeState.Created,
            RuntimeState.LoadingInitialProjection,
            RuntimeState.ConnectingWs,
            RuntimeState.Initializing,
            RuntimeState.WaitingSessionContext,
            RuntimeState.Initialized,
            RuntimeState.StartingThread,
            RuntimeState.ResumingThread,
        )
    }
}
