/*
 * Gathers what is known about one turn in one immutable record: its identifiers, lifecycle and
 * outcome, terminal data, context, items, pending server requests and offset range.
 */
package app.ralvedor

import app.chat3.FeedbackLike

/**
 * Every field except turnId has a default, so a turn can be built from its id alone: lifecycle
 * starts at Created, outcome at Unknown, likeStatus at None, lists empty, nullable references null
 * and all flags false.
 */
data class LandeMexTurn(
    val turnId: String,
    val questionId: String? = null,
    val requestId: String? = null,
    val threadId: String? = null,
    val lifecycle: TurnStatus = TurnStatus.Created,
    val outcome: OutcomeKind = OutcomeKind.Unknown,
    val terminal: LandeMexTurnTerminal? = null,
    val terminalAuthority: LandeMexTurnTerminalAuthority? = null,
    val context: LandeMexTurnContext? = null,
    val projectHeader: LandeMexProjectHeader? = null,
    val planSnapshot: LandeMexTurnPlanSnapshot? = null,
    val items: List<LandeMexItem> = emptyList(),
    val pendingServerRequests: List<LandeMexServerRequest> = emptyList(),
    val firstOffset: Long? = null,
    val latestOffset: Long? = null,
    val likeStatus: FeedbackLike = FeedbackLike.None,
    val hasAuthoritativeLikeStatus: Boolean = false,
    val source: EventSource? = null,
    val incrementalIncomplete: Boolean = false,
    val partial: Boolean = false,
)
