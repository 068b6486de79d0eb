/*
 * Turns user-input request cards, read either from stored history rows or from live server
 * requests, into LandeMexServerRequest values wrapped in EventPayload outcomes: Parsed, Dropped,
 * Blocked or ThreadMismatch. Both entry points check the thread and read the turn, card id,
 * operate status and card status through layered fallback keys. They then parse questions and
 * options and apply a contract check whose strictness depends on whether an rpc id marks the
 * request as pending. Diagnostics collect in an insertion-ordered set that is passed down to the
 * question and option parsers, so their messages reach the returned outcome.
 */
package app.chatv2.landemex

import app.ralvedor.AnswerList
import app.ralvedor.AnswerSet
import app.ralvedor.CardAction
import app.ralvedor.CardStatus
import app.ralvedor.LandeMexRequestStatus
import app.ralvedor.LandeMexRequestUserInput
import app.ralvedor.LandeMexServerRequest
import app.ralvedor.EventSource
import app.ralvedor.OperateStatus
import app.ralvedor.LandeMexRequestUserInputOption
import app.ralvedor.LandeMexRequestUserInputQuestion
import app.ralvedor.LandeMexRequestUserInputResolution
import com.altavik.shared.chatv2.landemex.domain.JsonRpcId
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * Pure parsing logic for transcript / live `item/tool/requestUserInput` payloads → domain
 * types. No IO, no repository coupling, no mutable state.
 */
object UserInputParser {

    /**
     * The checks run in a fixed order: a missing card id on a pending row, then the turn id, then
     * the thread. The ThreadMismatch result carries only its own message, not diagnostics gathered
     * earlier such as turn_mismatch.
     */
    fun parseHistoryRequest(
        sessionId: String,
        rowId: String,
        rowStatus: String,
        contentElement: JsonElement?,
        rowTurnId: String?,
        fallbackThreadId: String?,
        payload: JsonObject?,
        sidecar: JsonObject,
        rowData: JsonObject?,
        displayOrderKey: Long?,
        heldOffset: Long?,
    ): EventPayload {
        val threadId = fallbackThreadId ?: sessionId
        val diagnostics = linkedSetOf<String>()
        val rpcId = extractRpcId(sidecar, payload)
        val cardId = rowId.takeIf { it.isNotBlank() }
        // With an rpc id the row counts as pending and is dropped when rowId is blank; without an
        // rpc id a blank rowId just leaves cardId null.
        if (rpcId != null && cardId == null) {
            return EventPayload.Dropped(diagnostics + "history_request_user_input_drop missing_card_id")
        }
        // The rowData turnId wins over rowTurnId, and a blank rowTurnId counts as absent. Example:
        // rowData turnId "t2" with rowTurnId "t1" gives turnId "t2" and adds the turn_mismatch
        // diagnostic below.
        val turnId = rowData.getJsonStringValue("turnId")
            ?: rowTurnId?.takeIf { it.isNotBlank() }
            ?: return EventPayload.Dropped(diagnostics + "history_request_user_input_drop missing_turn_id row=$rowId")
        val itemId = rowData.getJsonStringValue("itemId")
        if (rowTurnId != null && rowTurnId != turnId) {
            diagnostics.add("history_request_user_input_turn_mismatch row=$rowId")
        }
        val parsedThreadId = rowData.getJsonStringValue("threadId") ?: threadId
        if (parsedThreadId != sessionId) {
            return EventPayload.ThreadMismatch(setOf("history_request_user_input_thread_mismatch"))
        }
        // Three places are tried in priority order: top-level operate_status, then
        // metadata.operate_status, then _code_server_request.target_operate_status.
        // hasOperateStatus records only whether a key is present, so a key whose value maps to
        // OperateStatus.Unknown is reported as a diagnostic.
        val operateStatusWireValue = payload.getJsonInt("operate_status")
            ?: payload.getJsonObject("metadata").getJsonInt("operate_status")
            ?: payload.getJsonObject("_code_server_request").getJsonInt("target_operate_status")
        val hasOperateStatus = payload.hasKey("operate_status") ||
            payload.getJsonObject("metadata").hasKey("operate_status") ||
            payload.getJsonObject("_code_server_request").hasKey("target_operate_status")
        val operateStatus = OperateStatus.fromCode(operateStatusWireValue)
        if (hasOperateStatus && operateStatus == OperateStatus.Unknown) {
            diagnostics.add("history_request_user_input_unknown_operate_status row=$rowId")
        }
        val cardStatus = CardStatus.fromWire(rowStatus)
        // parseQuestions returns null only for a malformed entry, which drops the row; a missing
        // questions array yields an empty list and parsing continues.
        val questions = parseQuestions(rowData.getJsonArray("questions"), diagnostics)
            ?: return EventPayload.Dropped(diagnostics + "history_request_user_input_drop invalid_questions row=$rowId")
        val content = getStringFromElement(contentElement) ?: questions.firstOrNull()?.question
        // Read-only depends only on the rpc id being absent. A read-only row needs some content or
        // at least one question, while a pending row must pass hasSupportedQuestions.
        val isReadOnly = rpcId == null
        if (isReadOnly && content.isNullOrBlank() && questions.isEmpty()) {
            return EventPayload.Dropped(diagnostics + "history_request_user_input_drop incomplete_read_only_contract row=$rowId")
        }
        if (!isReadOnly && !hasSupportedQuestions(questions)) {
            return EventPayload.Dropped(diagnostics + "history_request_user_input_drop incomplete_pending_contract row=$rowId")
        }
        val requestUserInput = LandeMexRequestUserInput(
            cardId = cardId,
            rpcId = rpcId,
            threadId = parsedThreadId,
            turnId = turnId,
            itemId = itemId,
            operateStatus = operateStatus,
            hasOperateStatus = hasOperateStatus,
            operateStatusWireValue = operateStatusWireValue,
            cardStatus = cardStatus,
            content = content,
            questions = questions,
            autoResolutionMs = rowData.getJsonLong("autoResolutionMs"),
            variant = rowData.getJsonStringValue("variant"),
            action = CardAction.fromWire(payload.getJsonObject("_code_server_request").getJsonStringValue("action")),
            responseSummary = parseAnswers(payload.getJsonObject("_code_server_request").getJsonObject("response_summary")),
        )
        // stableId prefers the key derived from the card id and falls back to one built from the
        // turn, card type and item id. Status is Resolved for read-only rows and completed cards,
        // Pending otherwise.
        return EventPayload.Parsed(
            LandeMexServerRequest(
                requestId = requestUserInput.rpcId,
                method = "item/tool/requestUserInput",
                turnId = turnId,
                stableId = LandeMexRequestUserInput.toRequestKey(cardId)
                    ?: CodeEventMapper.buildCardId(turnId, "altavik_code_user_input", itemId),
                summary = requestUserInput.content ?: requestUserInput.questions.firstOrNull()?.question,
                status = if (isReadOnly || cardStatus == CardStatus.Completed) LandeMexRequestStatus.Resolved else LandeMexRequestStatus.Pending,
                requestUserInput = requestUserInput,
                displayOrderKey = displayOrderKey,
                heldOffset = heldOffset,
                source = EventSource.History,
                diagnostics = diagnostics,
                readOnly = isReadOnly,
            ),
        )
    }

    /**
     * Failures before the contract check go through failureResult, so a pending request is Blocked
     * and a read-only one Dropped. The thread is compared only when params carries a threadId.
     */
    fun parseLiveRequest(
        sessionId: String,
        rpcId: JsonRpcId?,
        params: JsonObject?,
        cardPayload: JsonObject?,
        fallbackTurnId: String?,
        source: EventSource,
        orderKey: Long?,
    ): EventPayload {
        val fallbackThreadId = sessionId
        val diagnostics = linkedSetOf<String>()
        val paramsThreadId = params.getJsonStringValue("threadId")
        if (paramsThreadId != null && paramsThreadId != sessionId) {
            return EventPayload.ThreadMismatch(diagnostics + "request_user_input_thread_mismatch")
        }
        // A non-null rpcId that is not scalar is treated like a missing one, which makes the
        // request read-only.
        val isPending = rpcId != null && rpcId.isScalar()
        val turnId = params.getJsonStringValue("turnId") ?: fallbackTurnId
        val itemId = params.getJsonStringValue("itemId")
        val cardId = cardPayload.getJsonStringValue("cardId")
            ?.takeIf { it.isNotBlank() }
        val cardObject = cardPayload.getJsonObject("card")
        // camelCase keys on cardPayload take precedence over snake_case keys on the nested card
        // object, and a blank cardId falls through to card_id.
        val finalCardId = cardId
            ?: cardObject.getJsonStringValue("card_id")?.takeIf { it.isNotBlank() }
        val cardType = cardPayload.getJsonStringValue("cardType") ?: cardObject.getJsonStringValue("card_type")
        // The type check runs before the turn check, so a card with the wrong type reports only
        // card_type_mismatch.
        if (cardType != "altavik_code_user_input") {
            return failureResult(isPending, diagnostics + "request_user_input_card_type_mismatch")
        }
        if (turnId.isNullOrBlank()) return failureResult(isPending, diagnostics + "request_user_input_missing_turn_id")
        val cardDataObject = cardObject.getJsonObject("data")
        val operateStatusWireValue = cardPayload.getJsonInt("operateStatus") ?: cardObject.getJsonInt("operate_status")
        val hasOperateStatus = cardPayload.hasKey("operateStatus") || cardObject.hasKey("operate_status")
        val operateStatus = OperateStatus.fromCode(operateStatusWireValue)
        // A status readable as a string is mapped with fromWire; otherwise the integer reading
        // goes through fromCode.
        val cardStatus = cardObject.getJsonStringValue("status")?.let(CardStatus::fromWire) ?: CardStatus.fromCode(cardObject.getJsonInt("status"))
        // Questions are taken from card.data first, then from params.
        val questionsArray = cardDataObject.getJsonArray("questions") ?: params.getJsonArray("questions")
        val questions = parseQuestions(questionsArray, diagnostics) ?: return failureResult(isPending, diagnostics + "request_user_input_invalid_questions")
        val content = cardObject.getJsonStringValue("content") ?: questions.firstOrNull()?.question
        val isReadOnly = !isPending
        // A pending request is Blocked unless it has a card id and fully supported questions. A
        // read-only one is Dropped only when it has neither content nor questions.
        if (isPending && (finalCardId.isNullOrBlank() || !hasSupportedQuestions(questions))) {
            return EventPayload.Blocked(diagnostics + "request_user_input_incomplete_pending_contract")
        }
        if (isReadOnly && content.isNullOrBlank() && questions.isEmpty()) {
            return EventPayload.Dropped(diagnostics + "request_user_input_incomplete_read_only_contract")
        }
        val requestUserInput = LandeMexRequestUserInput(
            cardId = finalCardId,
            rpcId = rpcId,
            threadId = paramsThreadId ?: fallbackThreadId,
            turnId = turnId,
            itemId = itemId,
            operateStatus = operateStatus,
            hasOperateStatus = hasOperateStatus,
            operateStatusWireValue = operateStatusWireValue,
            cardStatus = cardStatus,
            content = content,
            questions = questions,
            autoResolutionMs = cardDataObject.getJsonLong("autoResolutionMs"),
            variant = cardPayload.getJsonStringValue("variant")
                ?: cardObject.getJsonStringValue("variant")
                ?: cardDataObject.getJsonStringValue("variant"),
            readOnly = isReadOnly,
        )
        // displayOrderKey and heldOffset both take orderKey here, and status depends only on
        // pending versus read-only, not on cardStatus.
        return EventPayload.Parsed(
            LandeMexServerRequest(
                requestId = rpcId,
                method = "item/tool/requestUserInput",
                turnId = turnId,
                stableId = LandeMexRequestUserInput.toRequestKey(finalCardId)
                    ?: CodeEventMapper.buildCardId(turnId, "altavik_code_user_input", itemId),
                summary = content,
                status = if (isReadOnly) LandeMexRequestStatus.Resolved else LandeMexRequestStatus.Pending,
                requestUserInput = requestUserInput,
                displayOrderKey = orderKey,
                heldOffset = orderKey,
                source = source,
                diagnostics = diagnostics,
                readOnly = isReadOnly,
            ),
        )
    }

    /**
     * Keys are tried in order: sidecar.rpc_id, metadata.rpc_id, then metadata.server_request_id.
     * The first key that is present wins, even if its value is then rejected. Strings must be
     * non-blank. Other primitives become a NumberId holding their original text only if that text
     * parses as a double, so 42 and 1.5e3 pass while true and JSON null give null.
     */
    fun extractRpcId(sidecar: JsonObject, payload: JsonObject?): JsonRpcId? {
        val rpcValue = sidecar.get("rpc_id")
            ?: payload?.let { it.getJsonObject("metadata") }
                ?.get("rpc_id")
            ?: payload?.let { it.getJsonObject("metadata") }
                ?.get("server_request_id")
            ?: return null
        val primitive = rpcValue as? JsonPrimitive ?: return null
        return when {
            primitive.isString -> primitive.contentOrNull?.takeIf { it.isNotBlank() }?.let(JsonRpcId::StringId)
            else -> primitive.contentOrNull?.toDoubleOrNull()?.let { JsonRpcId.NumberId(primitive.contentOrNull!!) }
        }
    }

    /**
     * A pending request that fails validation is Blocked; a read-only one is Dropped.
     */
    fun failureResult(isPending: Boolean, diagnostics: Set<String>): EventPayload {
        return if (isPending) EventPayload.Blocked(diagnostics) else EventPayload.Dropped(diagnostics)
    }

    /**
     * An empty list is unsupported. Every question needs non-blank text, must not be secret, and
     * must not have an inputType containing "password". Its trimmed, lower-cased type must be
     * text_input or one of the select or rank types, and those also need at least one option with
     * every label non-blank. Example: type " Single_Select " with labels "A" and "" fails on the
     * blank label.
     */
    fun hasSupportedQuestions(questions: List<LandeMexRequestUserInputQuestion>): Boolean {
        if (questions.isEmpty()) return false
        return questions.all { question ->
            val type = question.type?.trim()?.lowercase().orEmpty()
            question.question.isNullOrBlank().not() &&
                question.isSecret != true &&
                !question.inputType.orEmpty().trim().contains("password", ignoreCase = true) &&
                when (type) {
                    "text_input" -> true
                    "single_select", "multi_select", "rank_priorities", "dropdown_single_select" ->
                        question.options.orEmpty().let { options ->
                            options.isNotEmpty() && options.all { (it as? LandeMexRequestUserInputOption)?.label.isNullOrBlank().not() }
                        }
                    else -> false
                }
        }
    }

    /**
     * Parsing is all-or-nothing: the return inside mapIndexed exits parseQuestions with null at
     * the first entry that is not an object or has no id, after recording its index. A null array
     * gives an empty list.
     */
    fun parseQuestions(array: JsonArray?, diagnostics: MutableSet<String>): List<LandeMexRequestUserInputQuestion>? {
        if (array == null) return emptyList()
        return array.mapIndexed { index, element ->
            val objectValue = element as? JsonObject ?: run {
                diagnostics.add("request_user_input_question_not_object index=$index")
                return null
            }
            val id = objectValue.getJsonStringValue("id") ?: run {
                diagnostics.add("request_user_input_question_missing_id index=$index")
                return null
            }
            LandeMexRequestUserInputQuestion(
                id = id,
                header = objectValue.getJsonStringValue("header"),
                question = objectValue.getJsonStringValue("question"),
                type = objectValue.getJsonStringValue("type"),
                inputType = objectValue.getJsonStringValue("inputType") ?: objectValue.getJsonStringValue("input_type"),
                isOther = objectValue.getJsonBoolean("isOther"),
                isSecret = objectValue.getJsonBoolean("isSecret"),
                options = parseOptions(objectValue["options"], diagnostics, index),
            )
        }
    }

    /**
     * Returns null for a missing value, JSON null, a non-array, or any element that is not an
     * object; the return inside mapIndexed exits the whole function. Labels and descriptions may
     * be null.
     */
    fun parseOptions(element: JsonElement?, diagnostics: MutableSet<String>, questionIndex: Int): List<LandeMexRequestUserInputOption>? {
        if (element == null || element == JsonNull) return null
        val array = element as? JsonArray ?: run {
            diagnostics.add("request_user_input_options_not_array question=$questionIndex")
            return null
        }
        return array.mapIndexed { optionIndex, value ->
            val objectValue = value as? JsonObject ?: run {
                diagnostics.add("request_user_input_option_not_object question=$questionIndex index=$optionIndex")
                return null
            }
            LandeMexRequestUserInputOption(
                label = objectValue.getJsonStringValue("label"),
                description = objectValue.getJsonStringValue("description"),
            )
        }
    }

    /**
     * Expects answers shaped as questionId mapped to an object holding an answers array of
     * strings. Entries without that shape are skipped, and so are non-string elements. Example: q1
     * with answers ["a", 1] and q2 set to "x" gives q1 mapped to ["a"] only. The result is null
     * only when the answers object itself is missing.
     */
    fun parseAnswers(payload: JsonObject?): AnswerSet? {
        val answers = payload.getJsonObject("answers") ?: return null
        return answers.mapNotNull { (questionId, value) ->
            val objectValue = value as? JsonObject ?: return@mapNotNull null
            val values = objectValue.getJsonArray("answers") ?: return@mapNotNull null
            val strings = values.mapNotNull {
                (it as? JsonPrimitive)
                    ?.takeIf { primitive -> primitive.isString }
                    ?.contentOrNull
            }
            questionId to AnswerList(strings)
        }.toMap().let(::AnswerSet)
    }

    /**
     * Card id, card type and operate status are read from payload first and fallbackPayload
     * second. The result is null unless a non-blank card id is found and the type is
     * altavik_code_user_input. Status, action and response summary come only from payload.
     */
    fun parseResolvedCard(
        rpcId: JsonRpcId,
        payload: JsonObject?,
        fallbackPayload: JsonObject?,
    ): LandeMexRequestUserInputResolution? {
        val cardId = payload.getJsonStringValue("cardId")
            ?.takeIf(String::isNotBlank)
            ?: fallbackPayload.getJsonStringValue("cardId")?.takeIf(String::isNotBlank)
        val cardType = payload.getJsonStringValue("cardType")
            ?: fallbackPayload.getJsonStringValue("cardType")
        if (cardId.isNullOrBlank() || cardType != "altavik_code_user_input") return null
        val operateStatusValue = payload.getJsonInt("operateStatus")
            ?: fallbackPayload.getJsonInt("operateStatus")
        val hasOperateStatus = payload.hasKey("operateStatus") ||
            fallbackPayload.hasKey("operateStatus")
        val operateStatus = OperateStatus.fromCode(operateStatusValue)
        // When the status string maps to Unknown, the status is inferred from the operate status:
        // Pending stays Pending, and anything else, Unknown included, becomes Completed.
        val cardStatus = CardStatus.fromWire(payload.getJsonStringValue("status"))
            .takeIf { it != CardStatus.Unknown }
            ?: if (operateStatus == OperateStatus.Pending) CardStatus.Pending else CardStatus.Completed
        // Both camelCase and snake_case keys are accepted for the response summary.
        val responseSummary = parseAnswers(
            payload.getJsonObject("responseSummary")
                ?: payload.getJsonObject("response_summary"),
        )
        return LandeMexRequestUserInputResolution(
            rpcId = rpcId,
            cardId = cardId,
            action = CardAction.fromWire(payload.getJsonStringValue("action")),
            operateStatus = operateStatus,
            hasOperateStatus = hasOperateStatus,
            operateStatusWireValue = operateStatusValue,
            cardStatus = cardStatus,
            responseSummary = responseSummary,
        )
    }
}
