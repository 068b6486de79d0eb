/*
 * Turns chat commands into JSON strings that wrap JSON-RPC 2.0 messages (requests with an id,
 * notifications without, responses carrying a result or an error), plus a bare poll object. Every
 * envelope-building method funnels into encode, which runs validateEnvelope before serializing, so
 * a malformed envelope throws IllegalArgumentException instead of yielding text. The checks cover
 * the fixed header fields, the JSON-RPC shape, per-method params, model-preference agreement, the
 * email-draft and request-user-input stages, and attachment alias agreement. turn/start and
 * turn/steer also merge command attachments into the payload and build the extra object from the
 * submit extra. The class keeps no state beyond its Json configuration, and buildPoll alone skips
 * validation.
 */
package app.chatv2.landemex

import com.altavik.shared.chatv2.landemex.domain.LandeMexClientCapabilities
import com.altavik.shared.chatv2.landemex.domain.LandeMexClientInfo
import com.altavik.shared.chatv2.landemex.domain.LandeMexCommandAttachment
import com.altavik.shared.chatv2.landemex.domain.LandeMexCommandInput
import com.altavik.shared.chatv2.landemex.domain.LandeMexInboundDelivery
import com.altavik.shared.chatv2.landemex.domain.LandeMexInboundEnvelope
import com.altavik.shared.chatv2.landemex.domain.LandeMexInboundInputItem
import com.altavik.shared.chatv2.landemex.domain.LandeMexInboundJsonRpcMessage
import com.altavik.shared.chatv2.landemex.domain.LandeMexInboundParams
import com.altavik.shared.chatv2.landemex.domain.LandeMexInitialTurnsPage
import com.altavik.shared.chatv2.landemex.domain.LandeMexInputAttachment
import com.altavik.shared.chatv2.landemex.domain.LandeMexJsonRpcError
import com.altavik.shared.chatv2.landemex.domain.LandeMexSubmitExtra
import com.altavik.shared.chatv2.landemex.domain.LandeMexSubmitPayload
import com.altavik.shared.chatv2.landemex.domain.LandeMexTurnDefaults
import com.altavik.shared.chatv2.landemex.domain.LandeMexTurnModelPreference
import com.altavik.shared.chatv2.landemex.domain.JsonRpcId

import app.ralvedor.LandeMexTurnModelWireValues
import app.ralvedor.InterruptTurn
import app.ralvedor.LandeMexRequestUserInputBypass
import app.ralvedor.StartTurn
import app.ralvedor.SteerTurn
import app.ralvedor.LandeMexThreadStartDefaults

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put

class LandeMexMessageBuilder {
    /**
     * encodeDefaults writes properties left at their defaults, while explicitNulls = false drops
     * null properties. The builders below rely on this by turning empty lists and extras into null
     * with takeIf, so those keys vanish from the output rather than appearing as [] or {}.
     */
    private val json: Json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
        explicitNulls = false
    }

    /**
     * Single serialization path for envelopes: validation runs first, so a failing require
     * surfaces as IllegalArgumentException with the rule's message and nothing is encoded.
     */
    fun encode(envelope: LandeMexInboundEnvelope): String {
        validateEnvelope(envelope)
        return json.encodeToString(envelope)
    }

    /**
     * The poll is not an envelope, so it never reaches validateEnvelope and the blank check here
     * is its only guard; "s1" yields {"action":"poll","session_id":"s1"}.
     */
    fun buildPoll(sessionId: String): String {
        require(sessionId.isNotBlank()) { "session_id is blank" }
        return json.encodeToString(
            buildJsonObject {
                put("action", "poll")
                put("session_id", sessionId)
            }
        )
    }

    /**
     * Sends a request with an id; clientInfo is set and experimentalApi is true because the
     * Initialize branch of validateMethodParams rejects the message without both. The delivery
     * block is attached only when an offset is given, and is otherwise null and omitted.
     */
    fun buildInitialize(
        sessionId: String,
        requestId: String,
        rpcId: JsonRpcId,
        deliveryOffsetUuid100ns: Long?
    ): String {
        return buildMethodCall(
            sessionId = sessionId,
            requestId = requestId,
            rpcId = rpcId,
            method = LandeMexMethod.Initialize,
            params = LandeMexInboundParams(
                sessionId = sessionId,
                clientInfo = LandeMexClientInfo(),
                capabilities = LandeMexClientCapabilities(experimentalApi = true)
            ),
            delivery = deliveryOffsetUuid100ns?.let(::LandeMexInboundDelivery)
        )
    }

    /**
     * Goes through buildRequest, which sets no rpc id, so validateEnvelope accepts this only when
     * Initialized's kind is Notification; a Request kind would fail with "request is missing id".
     */
    fun buildInitialized(sessionId: String): String {
        return buildRequest(
            sessionId = sessionId,
            method = LandeMexMethod.Initialized,
            params = LandeMexInboundParams(sessionId = sessionId)
        )
    }

    /**
     * No threadId is passed, so buildThreadRequest uses sessionId, which is what the
     * SESSION_METHODS check demands.
     */
    fun buildThreadStart(
        sessionId: String,
        requestId: String,
        rpcId: JsonRpcId,
        defaults: LandeMexThreadStartDefaults
    ): String {
        return buildThreadRequest(
            sessionId = sessionId,
            requestId = requestId,
            rpcId = rpcId,
            method = LandeMexMethod.ThreadStart,
            defaults = defaults
        )
    }

    /**
     * Passes no defaults, so buildThreadRequest takes its non-start branch and sends an ephemeral
     * resume with a default initial turns page.
     */
    fun buildThreadResume(
        sessionId: String,
        requestId: String,
        rpcId: JsonRpcId
    ): String {
        return buildThreadRequest(
            sessionId = sessionId,
            requestId = requestId,
            rpcId = rpcId,
            method = LandeMexMethod.ThreadResume
        )
    }

    /**
     * questionId feeds both the envelope question_id and params.clientUserMessageId, because
     * turn/start validation requires the two to be equal. command.threadId must equal
     * command.sessionId, or the SESSION_METHODS check throws.
     */
    fun buildTurnStart(
        command: StartTurn,
        rpcId: JsonRpcId,
        defaults: LandeMexTurnDefaults
    ): String {
        // For the email draft stage, default-constructed wire values replace the resolved
        // preference. The turn/start mode check tolerates a missing mode only when extra.stage is
        // this stage; otherwise the command's preference wins over the defaults.
        val turnModel = if (command.payload.extra.stage == EMAIL_DRAFT_SUBMIT_STAGE) {
            LandeMexTurnModelWireValues()
        } else {
            (command.modelPreference ?: defaults.modelPreference).toRequest()
        }
        // Command attachments are appended after any already in the payload, filling both alias
        // fields of each so the alias checks pass for them.
        val payload = command.payload.withCommandAttachments(command.input.attachments)
        // buildExtras gets no bypass here, so payload.extra.stage passes through unchanged. Any
        // stage other than email_draft_submit then fails validateRequestUserInputBypass, which
        // allows other stages only on turn/steer; email_draft_submit additionally needs a
        // non-blank payload cardId.
        return encode(
            LandeMexInboundEnvelope(
                sessionId = command.sessionId,
                questionId = command.questionId,
                requestId = command.requestId,
                llmName = turnModel.envelopeLlmName,
                llmNameForSkill = turnModel.envelopeLlmNameForSkill,
                cardId = payload.cardId,
                inputAttachments = payload.inputAttachments.takeIf { it.isNotEmpty() },
                skillCapabilityOptions = payload.skillCapabilityOptions,
                objects = payload.objects.takeIf { it.isNotEmpty() },
                extra = buildExtras(payload.extra, null).takeIf { it.isNotEmpty() },
                message = LandeMexInboundJsonRpcMessage(
                    id = rpcId,
                    method = LandeMexMethod.TurnStart,
                    params = LandeMexInboundParams(
                        threadId = command.threadId,
                        clientUserMessageId = command.questionId,
                        input = command.input.toInputItems(),
                        mode = turnModel.turnMode,
                        model = turnModel.appServerModel
                    )
                )
            )
        )
    }

    /**
     * question_id is the target turn id, matching the rule that it equal params.expectedTurnId. A
     * bypass puts its card id both at envelope level and in extra, and buildExtras forces the
     * stage to request_user_input_cancel, which together meet every bypass requirement.
     */
    fun buildTurnSteer(
        command: SteerTurn,
        rpcId: JsonRpcId,
        defaults: LandeMexTurnDefaults
    ): String {
        // Unlike turn/start there is no email-draft exception: steer always resolves a preference,
        // and an email_draft_submit stage in the payload extra is rejected because that stage is
        // allowed only on turn/start.
        val turnModel = (command.modelPreference ?: defaults.modelPreference).toRequest()
        val payload = command.payload.withCommandAttachments(command.input.attachments)
        val bypass = command.requestUserInputBypass
        return encode(
            LandeMexInboundEnvelope(
                sessionId = command.sessionId,
                questionId = command.targetTurnId,
                requestId = command.requestId,
                llmName = turnModel.envelopeLlmName,
                llmNameForSkill = turnModel.envelopeLlmNameForSkill,
                requestUserInputCardId = bypass?.cardId,
                inputAttachments = payload.inputAttachments.takeIf { it.isNotEmpty() },
                skillCapabilityOptions = payload.skillCapabilityOptions,
                objects = payload.objects.takeIf { it.isNotEmpty() },
                extra = buildExtras(payload.extra, bypass).takeIf { it.isNotEmpty() },
                message = LandeMexInboundJsonRpcMessage(
                    id = rpcId,
                    method = LandeMexMethod.TurnSteer,
                    params = LandeMexInboundParams(
                        sessionId = command.sessionId,
                        threadId = command.threadId,
                        requestId = command.requestId,
                        expectedTurnId = command.targetTurnId,
                        clientUserMessageId = command.clientUserMessageId,
                        input = command.input.toInputItems(),
                        mode = turnModel.turnMode,
                        model = turnModel.appServerModel
                    )
                )
            )
        )
    }

    /**
     * questionId is set to the turn id, and threadId must equal sessionId because turn/interrupt
     * is in SESSION_METHODS; a blank turnId fails validation.
     */
    fun buildTurnInterrupt(command: InterruptTurn, rpcId: JsonRpcId): String {
        return buildMethodCall(
            sessionId = command.sessionId,
            requestId = command.requestId,
            rpcId = rpcId,
            method = LandeMexMethod.TurnInterrupt,
            params = LandeMexInboundParams(
                sessionId = command.sessionId,
                threadId = command.threadId,
                requestId = command.requestId,
                turnId = command.turnId
            ),
            questionId = command.turnId
        )
    }

    /**
     * Builds a message with no id, the notification shape; callers with an id use buildMethodCall
     * instead.
     */
    private fun buildRequest(
        sessionId: String,
        method: LandeMexMethod,
        params: LandeMexInboundParams? = null,
        requestId: String? = null,
        questionId: String? = null
    ): String {
        return encode(
            LandeMexInboundEnvelope(
                sessionId = sessionId,
                questionId = questionId,
                requestId = requestId,
                message = LandeMexInboundJsonRpcMessage(
                    method = method,
                    params = params
                )
            )
        )
    }

    /**
     * Same envelope as buildRequest but with an rpc id and an optional delivery block, giving the
     * request shape that validation expects for Request-kind methods.
     */
    private fun buildMethodCall(
        sessionId: String,
        requestId: String?,
        rpcId: JsonRpcId,
        method: LandeMexMethod,
        params: LandeMexInboundParams? = null,
        questionId: String? = null,
        delivery: LandeMexInboundDelivery? = null
    ): String {
        return encode(
            LandeMexInboundEnvelope(
                sessionId = sessionId,
                questionId = questionId,
                requestId = requestId,
                delivery = delivery,
                message = LandeMexInboundJsonRpcMessage(
                    id = rpcId,
                    method = method,
                    params = params
                )
            )
        )
    }

    /**
     * Exactly one of result or error must be non-null: both null fails "response is missing result
     * or error", and both set fails "result and error cannot coexist". Passing JsonNull counts as
     * a result, since it is a non-null JsonElement.
     */
    fun buildResponse(
        sessionId: String,
        rpcId: JsonRpcId,
        result: JsonElement? = null,
        error: LandeMexJsonRpcError? = null,
        requestId: String? = null,
        questionId: String? = null
    ): String {
        return encode(
            LandeMexInboundEnvelope(
                sessionId = sessionId,
                questionId = questionId,
                requestId = requestId,
                message = LandeMexInboundJsonRpcMessage(
                    id = rpcId,
                    result = result,
                    error = error
                )
            )
        )
    }

    /**
     * threadId defaults to sessionId, which keeps thread methods aligned with the SESSION_METHODS
     * equality check.
     */
    private fun buildThreadRequest(
        sessionId: String,
        requestId: String,
        rpcId: JsonRpcId,
        method: LandeMexMethod,
        threadId: String = sessionId,
        defaults: LandeMexThreadStartDefaults? = null
    ): String {
        // thread/start throws if defaults are missing. Blank cwd or model become null and are left
        // out of the JSON, while sandbox is passed as is and must be non-blank to pass validation.
        val params = if (method == LandeMexMethod.ThreadStart) {
            val startDefaults = requireNotNull(defaults) { "thread/start defaults are required" }
            LandeMexInboundParams(
                sessionId = sessionId,
                threadId = threadId,
                cwd = startDefaults.cwd?.takeIf { it.isNotBlank() },
                model = startDefaults.model?.takeIf { it.isNotBlank() },
                modelProvider = startDefaults.modelProvider,
                permissions = startDefaults.permissions,
                sandbox = startDefaults.sandbox,
                dynamicTools = startDefaults.dynamicTools
            )
        } else {
            // Every method other than thread/start takes this branch, marking the thread ephemeral
            // and attaching a default initial turns page.
            LandeMexInboundParams(
                sessionId = sessionId,
                threadId = threadId,
                ephemeral = true,
                initialTurnsPage = LandeMexInitialTurnsPage()
            )
        }
        return buildMethodCall(
            sessionId = sessionId,
            requestId = requestId,
            rpcId = rpcId,
            method = method,
            params = params
        )
    }

    /**
     * Produces exactly one text item from the command text; attachments are not placed here but
     * travel in the envelope's inputAttachments.
     */
    private fun LandeMexCommandInput.toInputItems(): List<LandeMexInboundInputItem> {
        return listOf(
            LandeMexInboundInputItem(
                type = "text",
                text = text,
                textElements = emptyList()
            )
        )
    }

    /**
     * An empty list returns the same payload instance; otherwise each attachment id, name, type
     * and url is copied into both alias fields so checkAliasConflict sees identical values.
     */
    private fun LandeMexSubmitPayload.withCommandAttachments(
        attachments: List<LandeMexCommandAttachment>
    ): LandeMexSubmitPayload {
        if (attachments.isEmpty()) return this
        val mapped = attachments.map { attachment ->
            LandeMexInputAttachment(
                id = attachment.id,
                fileId = attachment.id,
                name = attachment.name,
                fileName = attachment.name,
                type = attachment.type,
                fileType = attachment.type,
                url = attachment.url,
                fileUrl = attachment.url
            )
        }
        return copy(inputAttachments = inputAttachments + mapped)
    }

    /**
     * Additional entries go in first, minus reserved keys, so they cannot override typed fields.
     * goalMode and stage follow, then a bypass overwrites stage. With additional
     * {"stage":"x","foo":1}, stage "s" and bypass card "c", the result has foo 1, stage
     * request_user_input_cancel and request_user_input_card_id "c".
     */
    private fun buildExtras(
        extra: LandeMexSubmitExtra,
        bypass: LandeMexRequestUserInputBypass?
    ): JsonObject {
        return buildJsonObject {
            extra.additional.forEach { (key, value) ->
                if (key !in RESERVED_EXTRA_KEYS) {
                    put(key, value)
                }
            }
            extra.goalMode?.let { put(GOAL_MODE_KEY, it) }
            extra.stage?.let { put(STAGE_KEY, it) }
            bypass?.let {
                put(REQUEST_USER_INPUT_CARD_ID_KEY, it.cardId)
                put(STAGE_KEY, REQUEST_USER_INPUT_CANCEL_STAGE)
            }
        }
    }

    /**
     * Header fields are checked first, then the three cross-field validators, then the JSON-RPC
     * shape. Method, result and error are pairwise exclusive, so a message carries either a method
     * or a response payload.
     */
    private fun validateEnvelope(envelope: LandeMexInboundEnvelope) {
        require(envelope.type == "appserver_native") { "type must be appserver_native" }
        require(envelope.protocol == "app-server/v2") { "protocol must be app-server/v2" }
        require(envelope.backend == "code-native") { "backend must be code-native" }
        require(envelope.sessionId.isNotBlank()) { "session_id is blank" }
        validateTurnModelPreference(envelope)
        validateRequestUserInputBypass(envelope)
        validateComposerPayload(envelope)
        val message = envelope.message
        val hasMethod = message.method != null
        val hasId = message.id != null
        val hasResult = message.result != null
        val hasError = message.error != null
        require(message.jsonrpc == "2.0") { "jsonrpc must be 2.0" }
        require(!hasMethod || !hasResult) { "method and result cannot coexist" }
        require(!hasMethod || !hasError) { "method and error cannot coexist" }
        require(!hasResult || !hasError) { "result and error cannot coexist" }

        // A method makes this a request or notification: a Request-kind method needs an id and a
        // Notification-kind method must not carry one, before the per-method params are checked.
        if (hasMethod) {
            val method = checkNotNull(message.method)
            when (method.kind) {
                LandeMexRpcMessageKind.Request -> {
                    require(hasId) { "request is missing id" }
                }
                LandeMexRpcMessageKind.Notification -> {
                    require(!hasId) { "notification cannot carry id" }
                }
            }
            validateMethodParams(envelope, method, message.params)
        } else {
            // With no method, the message is a response: it needs a result or an error plus an id,
            // and any params make it invalid.
            require(hasResult || hasError) { "response is missing result or error" }
            require(hasId) { "response is missing id" }
            require(message.params == null) { "response cannot carry params" }
        }
    }

    /**
     * Per-method rules run only for messages that carry a method, and methods not named in the
     * when are only subject to the SESSION_METHODS check.
     */
    private fun validateMethodParams(
        envelope: LandeMexInboundEnvelope,
        method: LandeMexMethod,
        params: LandeMexInboundParams?
    ) {
        // Missing params fail here as well, because a null threadId never equals the session_id,
        // which was already checked to be non-blank.
        if (method in SESSION_METHODS) {
            require(params?.threadId == envelope.sessionId) {
                "${method.wireName}.params.threadId must equal session_id"
            }
        }
        when (method) {
            LandeMexMethod.Initialize -> {
                require(params?.clientInfo != null) { "initialize clientInfo is missing" }
                // params can be dereferenced directly because the require above smart-casts it to
                // non-null.
                require(params.capabilities?.experimentalApi == true) {
                    "initialize experimentalApi capability is missing"
                }
            }
            LandeMexMethod.ThreadStart -> {
                require(params?.sandbox?.isNotBlank() == true) { "thread/start sandbox is blank" }
            }
            LandeMexMethod.TurnStart -> {
                require(params?.clientUserMessageId?.isNotBlank() == true) {
                    "turn/start clientUserMessageId is blank"
                }
                require(envelope.questionId == params.clientUserMessageId) {
                    "turn/start question_id must equal clientUserMessageId"
                }
                require(!params.input.isNullOrEmpty()) { "turn/start input is empty" }
                // A null mode is accepted only when extra.stage is email_draft_submit, which is
                // the case where buildTurnStart skips the model preference.
                require(
                    params.mode != null ||
                        stringField(envelope.extra, STAGE_KEY) == EMAIL_DRAFT_SUBMIT_STAGE
                ) {
                    "turn/start mode is missing"
                }
            }
            LandeMexMethod.TurnSteer -> {
                require(params?.expectedTurnId?.isNotBlank() == true) {
                    "turn/steer expectedTurnId is blank"
                }
                require(envelope.questionId == params.expectedTurnId) {
                    "turn/steer question_id must equal expectedTurnId"
                }
                require(params.clientUserMessageId?.isNotBlank() == true) {
                    "turn/steer clientUserMessageId is blank"
                }
                require(params.mode != null) { "turn/steer mode is missing" }
            }
            LandeMexMethod.TurnInterrupt -> {
                require(params?.turnId?.isNotBlank() == true) { "turn/interrupt turnId is blank" }
            }
            else -> Unit
        }
    }

    /**
     * Three outcomes: the email draft stage, no bypass fields at all, or a complete bypass. The
     * email draft stage is allowed only on turn/start with a non-blank card_id and no bypass card
     * ids.
     */
    private fun validateRequestUserInputBypass(envelope: LandeMexInboundEnvelope) {
        val cardId = envelope.requestUserInputCardId
        val extraCardId = stringField(envelope.extra, REQUEST_USER_INPUT_CARD_ID_KEY)
        val stage = stringField(envelope.extra, STAGE_KEY)
        val emailDraftSubmit = stage == EMAIL_DRAFT_SUBMIT_STAGE
        if (emailDraftSubmit) {
            require(envelope.message.method == LandeMexMethod.TurnStart) {
                "email draft submit is only supported on turn/start"
            }
            require(!envelope.cardId.isNullOrBlank()) { "email draft submit card_id is blank" }
            require(cardId == null && extraCardId == null) {
                "email draft submit cannot carry request_user_input bypass fields"
            }
            return
        }
        // Any single bypass field or stage makes the full bypass mandatory: for example, a lone
        // extra.stage "foo" on turn/start fails with "requestUserInput bypass is only supported on
        // turn/steer".
        if (cardId == null && extraCardId == null && stage == null) return
        require(envelope.message.method == LandeMexMethod.TurnSteer) {
            "requestUserInput bypass is only supported on turn/steer"
        }
        require(!cardId.isNullOrBlank()) { "request_user_input_card_id is blank" }
        require(extraCardId == cardId) {
            "extra.request_user_input_card_id must equal request_user_input_card_id"
        }
        require(stage == REQUEST_USER_INPUT_CANCEL_STAGE) {
            "extra.stage must be request_user_input_cancel"
        }
    }

    /**
     * Attachments, skill options or objects count as a composer payload, which is allowed only on
     * turn/start and turn/steer. Empty lists are treated as absent, matching the builders, which
     * send null in place of empty lists.
     */
    private fun validateComposerPayload(envelope: LandeMexInboundEnvelope) {
        val hasComposerPayload = !envelope.inputAttachments.isNullOrEmpty() ||
            envelope.skillCapabilityOptions != null ||
            !envelope.objects.isNullOrEmpty()
        if (!hasComposerPayload) return
        require(envelope.message.method in COMPOSER_METHODS) {
            "composer payload is only supported on turn/start or turn/steer"
        }
        envelope.inputAttachments?.forEach { attachment ->
            validateAttachment(attachment)
        }
    }

    private fun validateAttachment(attachment: LandeMexInputAttachment) {
        checkAliasConflict(attachment.id, attachment.fileId, "id", "file_id")
        checkAliasConflict(attachment.name, attachment.fileName, "name", "file_name")
        checkAliasConflict(attachment.type, attachment.fileType, "type", "file_type")
        checkAliasConflict(attachment.url, attachment.fileUrl, "url", "file_url")
    }

    /**
     * Values are trimmed and blanks count as absent, so " a" and "a" agree, "" and "b" agree, but
     * "a" and "b" throw.
     */
    private fun checkAliasConflict(
        left: String?,
        right: String?,
        leftName: String,
        rightName: String
    ) {
        val leftValue = left?.trim()?.takeIf { it.isNotEmpty() }
        val rightValue = right?.trim()?.takeIf { it.isNotEmpty() }
        require(leftValue == null || rightValue == null || leftValue == rightValue) {
            "$leftName and $rightName aliases conflict"
        }
    }

    /**
     * Responses return at once because they have no method. params.model counts as a preference
     * only on turn methods, so thread/start may set a model without tripping the turn-only rule.
     */
    private fun validateTurnModelPreference(envelope: LandeMexInboundEnvelope) {
        val method = envelope.message.method ?: return
        val params = envelope.message.params
        val usesMessageModel = method in setOf(LandeMexMethod.TurnStart, LandeMexMethod.TurnSteer)
        val hasPreference = params?.mode != null ||
            (usesMessageModel && params?.model != null) ||
            envelope.llmName != null ||
            envelope.llmNameForSkill != null
        if (!hasPreference) return
        require(method in setOf(LandeMexMethod.TurnStart, LandeMexMethod.TurnSteer)) {
            "turn model preference is only supported on turn/start or turn/steer"
        }
        // llm_name and params.model are compared after trimming, and either one may be absent, but
        // when both are present they must match.
        val messageModel = params?.model?.trim()?.takeIf { it.isNotEmpty() }
        val envelopeModel = envelope.llmName?.trim()?.takeIf { it.isNotEmpty() }
        require(envelopeModel == null || messageModel == null || envelopeModel == messageModel) {
            "llm_name must equal message.params.model"
        }
        // Runs mode, trimmed message model and llmNameForSkill through the same toRequest
        // conversion the builders use. The envelope llm_name must equal the envelopeLlmName that
        // conversion produces for that mode.
        val wireModelPreference = LandeMexTurnModelPreference(
            mode = params?.mode,
            llmName = messageModel,
            llmNameForSkill = envelope.llmNameForSkill
        ).toRequest()
        require(envelopeModel == null || envelopeModel == wireModelPreference.envelopeLlmName) {
            "llm_name is not valid for message.params.mode"
        }
    }

    // Returns the non-blank string value stored under [key], or null.
    private fun stringField(extra: JsonObject?, key: String): String? {
        // A number or boolean primitive, an object, an array or a blank string all give null, so
        // {"stage":1} counts as no stage at all.
        return extra?.get(key)
            ?.let { it as? JsonPrimitive }
            ?.takeIf { it.isString }
            ?.contentOrNull
            ?.takeIf { it.isNotBlank() }
    }

    /**
     * Wire literals shared by the builders and validators; changing one value alters both what is
     * sent and what is accepted.
     */
    private companion object {
        const val EMAIL_DRAFT_SUBMIT_STAGE = "email_draft_submit"
        const val GOAL_MODE_KEY = "goal_mode"
        const val STAGE_KEY = "stage"
        const val REQUEST_USER_INPUT_CARD_ID_KEY = "request_user_input_card_id"
        const val REQUEST_USER_INPUT_CANCEL_STAGE = "request_user_input_cancel"

        // Keys that are not copied from the submit extra's additional entries.
        val RESERVED_EXTRA_KEYS = setOf(
            "mode",
            "llm_name",
            "llm_name_for_skill",
            "office_id",
            "sub_office_id",
            "agent_name",
            "networking",
            "scene",
            GOAL_MODE_KEY,
            "doc_mode_name",
            REQUEST_USER_INPUT_CARD_ID_KEY,
            STAGE_KEY
        )

        /**
         * For every method here, params.threadId must equal the envelope session_id, including
         * thread methods this class never builds but may still encode.
         */
        val SESSION_METHODS = setOf(
            LandeMexMethod.ThreadStart,
            LandeMexMethod.ThreadResume,
            LandeMexMethod.ThreadRead,
            LandeMexMethod.ThreadItemsList,
            LandeMexMethod.ThreadTurnsList,
            LandeMexMethod.ThreadFork,
            LandeMexMethod.ThreadNameSet,
            LandeMexMethod.ThreadSubscribe,
            LandeMexMethod.ThreadUnsubscribe,
            LandeMexMethod.TurnStart,
            LandeMexMethod.TurnSteer,
            LandeMexMethod.TurnInterrupt
        )

        /**
         * Methods allowed to carry attachments, skill capability options or objects in the
         * envelope.
         */
        val COMPOSER_METHODS = setOf(LandeMexMethod.TurnStart, LandeMexMethod.TurnSteer)
    }
}
