package app.userinput

import app.ralvedor.AnswerSet
import app.ralvedor.CardAction
import app.ralvedor.CardStatus
import app.ralvedor.LandeMexItem
import app.ralvedor.LandeMexRequestStatus
import app.ralvedor.LandeMexRequestUserInput
import app.ralvedor.isAwaitingUserInput
import app.ralvedor.LandeMexServerRequest
import app.ralvedor.LandeMexTurn
import app.ralvedor.OperateStatus
import app.ralvedor.LandeMexRequestUserInputQuestion
import app.ralvedor.ThreadItem
import app.ralvedor.TurnStatus
import app.common.ids.ResourceIds
import com.altavik.shared.chatv2.landemex.domain.LandeMexRuntimeState

class RequestUserInputMapper {
    private data class RequestUserInputEntry(
        val turn: LandeMexTurn,
        val item: LandeMexItem,
        val serverRequest: LandeMexServerRequest,
        val request: LandeMexRequestUserInput,
        val cardId: String
    )

    fun buildState(
        turns: List<LandeMexTurn>,
        runtimeState: LandeMexRuntimeState,
        localActionStates: Map<String, RequestUserInputLocalActionState>
    ): RequestUserInputPresentation {
        val entries = turns.flatMap { turn ->
            turn.items.mapNotNull { item -> toEntry(item, turn) }
        }
        val consumedActionCardIds = entries.mapNotNull { entry ->
            val local = localActionStates[entry.cardId]
            if (local != null && isActionApplicable(entry.request, local)) entry.cardId else null
        }.toSet()
        val actionableLocalStates = localActionStates.filterKeys { cardId ->
            cardId !in consumedActionCardIds
        }
        val skipWarnings = mutableSetOf<String>()
        val activeRequest = findPendingRequest(
            turns = turns,
            runtimeState = runtimeState,
            localActionStates = actionableLocalStates,
            skipWarnings = skipWarnings
        )
        val operatedStates = entries
            .filter { it.cardId != activeRequest?.cardId }
            .associate { entry ->
                entry.cardId to (
                    actionableLocalStates[entry.cardId]?.let { buildFromAction(it, entry.request) }
                        ?: buildFromRequest(entry.request, skipWarnings)
                    )
            }
        return RequestUserInputPresentation(
            interactive = activeRequest,
            operatedCards = operatedStates,
            localActionCleanupCardIds = consumedActionCardIds,
            diagnostics = skipWarnings
        )
    }

    private fun toEntry(item: LandeMexItem, turn: LandeMexTurn): RequestUserInputEntry? {
        val request = (item.content as? ThreadItem.ServerRequest)?.request ?: return null
        val requestUserInput = request.requestUserInput ?: return null
        if (request.method != "item/tool/requestUserInput" ||
            requestUserInput.cardType != "altavik_code_user_input"
        ) {
            return null
        }
        return RequestUserInputEntry(
            turn = turn,
            item = item,
            serverRequest = request,
            request = requestUserInput,
            cardId = requestUserInput.cardId?.trim().orEmpty()
        )
    }

    private fun findPendingRequest(
        turns: List<LandeMexTurn>,
        runtimeState: LandeMexRuntimeState,
        localActionStates: Map<String, RequestUserInputLocalActionState>,
        skipWarnings: MutableSet<String>
    ): RequestUserInputActionContext? {
        val latestTurn = turns.lastOrNull()?.takeIf { it.lifecycle == TurnStatus.Running } ?: return null
        // Newest items are checked first
        val nextEligible = latestTurn.items.asReversed().asSequence()
            .mapNotNull { item -> toEntry(item, latestTurn) }
            .firstOrNull { entry -> isEligible(entry, localActionStates, skipWarnings) }
            ?: return null
        return RequestUserInputActionContext(
            sessionId = runtimeState.sessionId,
            requestUserInput = nextEligible.request,
            cardUiModel = RequestUserInputParser.parse(nextEligible.request),
            turnId = latestTurn.turnId,
            cardId = nextEligible.cardId
        )
    }

    private fun isEligible(
        entry: RequestUserInputEntry,
        localActionStates: Map<String, RequestUserInputLocalActionState>,
        skipWarnings: MutableSet<String>
    ): Boolean {
        val request = entry.request
        if (entry.cardId.isBlank() || request.readOnly || request.rpcId == null) return false
        if (localActionStates.containsKey(entry.cardId)) return false
        if (entry.serverRequest.status != LandeMexRequestStatus.Pending) return false
        if (request.cardStatus != CardStatus.Pending) return false
        if (!request.isAwaitingUserInput()) return false
        if (request.hasOperateStatus && request.operateStatus == OperateStatus.Unknown) return false

        val questions = request.questions.takeIf { it.isNotEmpty() } ?: return false
        if (questions.any { isSecret(it) }) {
            skipWarnings += "request_user_input_secret_unsupported"
            return false
        }
        val parsed = RequestUserInputParser.parse(request)
        val expectedQuestionCount = questions.mapNotNull { question -> question.id.trim().takeIf { it.isNotBlank() } }.size
        if (parsed.questions.size != expectedQuestionCount ||
            parsed.questions.isEmpty() ||
            parsed.questions.any { it.type == QuestionType.Unsupported }
        ) {
            skipWarnings += "request_user_input_question_unsupported"
            return false
        }
        return true
    }

    private fun isActionApplicable(
        request: LandeMexRequestUserInput,
        localAction: RequestUserInputLocalActionState
    ): Boolean {
        if (!isFinished(request)) return false
        return when (localAction.action) {
            CardAction.Submit -> when (request.operateStatus) {
                OperateStatus.Submitted -> hasAnswers(request.responseSummary)
                OperateStatus.Skipped,
                OperateStatus.Cancelled -> true
                OperateStatus.Pending,
                OperateStatus.Unknown -> false
            }
            CardAction.Skip,
            CardAction.Cancel -> true
        }
    }

    private fun isFinished(request: LandeMexRequestUserInput): Boolean {
        val finishedStatuses = setOf(
            OperateStatus.Cancelled,
            OperateStatus.Skipped,
            OperateStatus.Submitted
        )
        return request.operateStatus in finishedStatuses || request.cardStatus == CardStatus.Completed
    }

    private fun isSecret(question: LandeMexRequestUserInputQuestion): Boolean {
        return question.isSecret == true ||
            question.type?.trim()?.equals("secret_input", ignoreCase = true) == true ||
            question.inputType?.trim()?.equals("password", ignoreCase = true) == true
    }

    private fun buildFromAction(
        localAction: RequestUserInputLocalActionState,
        request: LandeMexRequestUserInput
    ): RequestUserInputOperatedStateUiModel {
        return when (localAction.action) {
            CardAction.Submit -> buildSubmittedCard(request, localAction.answers.orEmpty())
            CardAction.Skip,
            CardAction.Cancel -> SkippedCards.skippedCard(localAction.cardId)
        }
    }

    private fun buildFromRequest(
        request: LandeMexRequestUserInput,
        skipWarnings: MutableSet<String>
    ): RequestUserInputOperatedStateUiModel {
        return when (request.operateStatus) {
            OperateStatus.Submitted -> {
                val answers = request.responseSummary?.answers.orEmpty()
                    .mapValues { (_, answer) -> answer.values }
                if (answers.isEmpty()) skipWarnings += "request_user_input_submitted_empty_answers"
                buildSubmittedCard(request, answers)
            }
            OperateStatus.Skipped,
            OperateStatus.Cancelled,
            OperateStatus.Pending,
            OperateStatus.Unknown -> SkippedCards.skippedCard(request.cardId?.trim().orEmpty())
        }
    }

    private fun buildSubmittedCard(
        request: LandeMexRequestUserInput,
        answers: Map<String, List<String>>
    ): RequestUserInputOperatedStateUiModel {
        val questionsById = request.questions.associateBy { it.id.trim() }
        val summary = request.questions.mapNotNull { question ->
            val values = answers[question.id.trim()].orEmpty().mapNotNull { it.normalize() }
            if (values.isEmpty()) return@mapNotNull null
            val label = resolveLabel(question, questionsById).normalize() ?: return@mapNotNull null
            "$label：${values.joinToString("、")}"
        }
        return RequestUserInputOperatedStateUiModel(
            cardId = request.cardId?.trim().orEmpty(),
            titleResId = ResourceIds.requestUserInputSubmittedTitle,
            bodyLines = summary,
            kind = RequestUserInputCardStatus.Submitted
        )
    }

    private fun resolveLabel(
        question: LandeMexRequestUserInputQuestion,
        questionsById: Map<String, LandeMexRequestUserInputQuestion>
    ): String {
        return question.question?.normalize()
            ?: question.header?.normalize()
            ?: questionsById[question.id.trim()]?.id?.normalize()
            ?: question.id.trim()
    }

    private fun hasAnswers(summary: AnswerSet?): Boolean {
        return summary?.answers?.values.orEmpty().any { answer ->
            answer.values.any { it.normalize() != null }
        }
    }

    private fun String?.normalize(): String? = this?.trim()?.takeIf { it.isNotBlank() }

    companion object
}
