/*
 * Converts a chat session's in-memory turns, items, post-run suggestion cards and legacy migration
 * state into cache entities whose nested data is stored as JSON strings. buildProjection is the
 * entry point: it builds one session entity, one turn entity per turn through toTurnItem, and one
 * item entity per kept item through toRenderableItem, after shouldIncludeItem has filtered user
 * messages and errors. Item content goes through serializeContent, one branch per ThreadItem
 * variant. MCP tool calls are reduced to allow-listed arguments and tool-specific result shapes,
 * passing McpCacheProjection values that pair a result with an "exceeded" flag. Size, count and
 * depth caps in the companion object bound what gets stored, and the only shared state is the Json
 * instance and the soft-intercept serializer.
 */
package app.cache3

import app.chat3.FeedbackLike
import app.dramevo.InterceptInfoParser
import app.ralvedor.AnswerSet
import app.ralvedor.LandeMexDisplayTextEntry
import app.ralvedor.LandeMexDocumentStream
import app.ralvedor.LandeMexItem
import app.ralvedor.LandeMexItemDisplay
import app.ralvedor.LandeMexMcpDriveListFacts
import app.ralvedor.LandeMexPptStreamFacts
import app.ralvedor.LandeMexProjectHeader
import app.ralvedor.LandeMexRequestUserInput
import app.ralvedor.LandeMexServerRequest
import app.ralvedor.LandeMexAltavikArtifactMediaFacts
import app.ralvedor.LandeMexTurn
import app.ralvedor.LandeMexTurnPlanSnapshot
import app.ralvedor.EventKind
import app.ralvedor.EventSource
import app.ralvedor.ItemCompleteness
import app.ralvedor.ItemStatus
import app.ralvedor.LandeMexLegacyMigrationState
import app.ralvedor.OmittedReason
import app.ralvedor.OutcomeKind
import app.ralvedor.SuggestionCard
import app.ralvedor.LandeMexRequestUserInputOption
import app.ralvedor.LandeMexRequestUserInputQuestion
import app.ralvedor.ReviewDecision
import app.ralvedor.SourceKind
import app.ralvedor.ThreadItem
import app.ralvedor.findModifiedEventSummary
import app.ralvedor.parseDriveSearch
import app.ralvedor.TurnStatus
import app.ralvedor.TurnSubmission
import app.ralvedor.toDocumentFormat
import com.altavik.shared.chatv2.landemex.domain.LandeMexBillingStatus
import com.altavik.shared.chatv2.landemex.domain.LandeMexSubmitInput
import com.altavik.shared.chatv2.landemex.domain.LandeMexUserMessageDisplayFacts
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.add
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

/**
 * Holds no per-call state, so projections of different sessions do not affect each other. With
 * explicitNulls disabled, the Json instance leaves null properties out when it encodes the
 * serializable display facts, submit input and billing status objects.
 */
class ChatProjector(
    private val json: Json = Json { explicitNulls = false },
) {
    // Used only to turn soft-intercept info into JSON text; serializeContent re-parses that text
    // and keeps it only when the result is a JSON object.
    private val cache = InterceptInfoParser()

    // Builds a full snapshot from scratch on every call, so the caller must pass all turns and
    // suggestion cards of the session, not a delta. The session's sort keys and timestamps are
    // derived here rather than read from the input.
    fun buildProjection(
        scope: LandeMexCacheScope,
        title: String,
        turns: List<LandeMexTurn>,
        postRunProjections: List<SuggestionCard>,
        migration: LandeMexLegacyMigrationState?,
        updatedAt: Long,
    ): LandeMexCacheSnapshotForStore {
        // createdAt is set to updatedAt because the session entity is rebuilt on each projection;
        // nothing earlier is read back to keep the first creation time.
        val item =
            LandeMexSessionCacheEntity(
                sessionId = scope.sessionId,
                version = SCHEMA_VERSION,
                title = title,
                runtimeSummaryJson = serializePostRunProjections(postRunProjections, migration),
                updatedAt = updatedAt,
                createdAt = updatedAt,
            )
        // A turn's sort key is its position in the list, so turn order in storage follows the
        // order of the turns argument.
        val list =
            turns.mapIndexed { index, turn -> toTurnItem(turn, scope.sessionId, index.toLong()) }
        // Item sort keys are turnIndex * 10,000 + itemIndex, where itemIndex counts only items
        // that pass the filter. For example, the third kept item of the third turn gets 2 * 10,000
        // + 2 = 20,002. Items sort by turn first and then by position as long as a turn keeps
        // fewer than 10,000 items.
        return LandeMexCacheSnapshotForStore(
            scope = scope,
            session = item,
            turns = list,
            items = turns.flatMapIndexed { turnIndex, turn ->
                turn.items.filter { shouldIncludeItem(it, turn) }
                    .mapIndexed { itemIndex, value ->
                        toRenderableItem(value, scope.sessionId, turnIndex * 10_000L + itemIndex)
                    }
            },
        )
    }

    // Error items are never cached, and every other item that is not a user message is always
    // kept. A user message is kept only when its source, method and snapshot shape match one of
    // the three cases below and the matching check also accepts it. Any other combination is
    // dropped.
    private fun shouldIncludeItem(
        item: LandeMexItem,
        turn: LandeMexTurn,
    ): Boolean {
        if (item.content is ThreadItem.Error) return false
        if (item.content !is ThreadItem.UserMessage) return true
        return when {
            // Locally created submissions from starting or steering a turn; these have no
            // authoritative snapshot shape yet.
            item.source == EventSource.Local && item.method in listOf("turn/start", "turn/steer") ->
                matchesPendingUserTurn(item, turn)
            // History items that were recorded as exact user-message submissions.
            item.source == EventSource.History &&
                item.method == "item/completed" &&
                item.authoritativeSnapshotShape == EventKind.HistoryUserMessageSubmissionExact ->
                matchesForwardedUserMessage(item)
            // Live or replayed start and completion events that carry a forwarded user message.
            item.source in listOf(EventSource.Live, EventSource.Replay) &&
                item.method in listOf("item/started", "item/completed") &&
                item.authoritativeSnapshotShape == EventKind.ForwardedUserMessage ->
                matchesForwardedUserMessage(item)
            else -> false
        }
    }

    // Accepts a local user message only when all of these hold: no authoritative shape, a
    // Completed lifecycle, type "userMessage", a questionId equal to the turnId after trimming (a
    // null questionId never matches), a non-blank requestId and text, a display order key, and a
    // successful TurnSubmission.parse. Every failed condition returns false.
    private fun matchesPendingUserTurn(
        item: LandeMexItem,
        turn: LandeMexTurn,
    ): Boolean {
        val userMessage = item.content as? ThreadItem.UserMessage ?: return false
        if (item.authoritativeSnapshotShape != null) return false
        if (item.lifecycle != ItemStatus.Completed) return false
        return when (item.type) {
            "userMessage" ->
                item.questionId?.trim() == item.turnId.trim() &&
                    !item.requestId.isNullOrBlank() &&
                    !userMessage.text.isNullOrBlank() &&
                    item.displayOrderKey != null &&
                    when (val decision = TurnSubmission.parse(item.turnId, item.clientId)) {
                        is ReviewDecision.Accepted -> {
                            // The parsed identity must name this exact item; a stableId that
                            // differs from userMessageKey means the message belongs to some other
                            // submission.
                            if (item.stableId != decision.identity.userMessageKey) {
                                false
                            } else {
                                // A started turn counts only once it has left Created and Queued
                                // and did not fail. A steer counts only when its clientId differs
                                // from the turnId.
                                when (item.method) {
                                    "turn/start" -> turn.lifecycle !in listOf(TurnStatus.Created, TurnStatus.Queued) &&
                                        turn.outcome != OutcomeKind.Failed
                                    "turn/steer" -> item.clientId != item.turnId
                                    else -> false
                                }
                            }
                        }
                        is ReviewDecision.Rejected -> false
                    }
            else -> false
        }
    }

    // Accepts a forwarded or history user message that is Completed, has type "userMessage", has
    // non-blank text, and either has the forwarded shape or a questionId equal to the trimmed
    // turnId. TurnSubmission.parse must also succeed with a userMessageKey equal to stableId.
    private fun matchesForwardedUserMessage(item: LandeMexItem): Boolean {
        val userMessage = item.content as? ThreadItem.UserMessage ?: return false
        return item.lifecycle == ItemStatus.Completed &&
            item.type == "userMessage" &&
            (
                item.authoritativeSnapshotShape == EventKind.ForwardedUserMessage ||
                    item.questionId?.trim() == item.turnId.trim()
                ) &&
            !userMessage.text.isNullOrBlank() &&
            when (val decision = TurnSubmission.parse(item.turnId, item.clientId)) {
                is ReviewDecision.Accepted -> {
                    // Rejects items whose stableId does not match the identity parsed from turnId
                    // and clientId.
                    if (item.stableId != decision.identity.userMessageKey) {
                        false
                    } else if (item.authoritativeSnapshotShape == EventKind.ForwardedUserMessage) {
                        // A forwarded message must carry no resubmit input, and its itemId must be
                        // non-blank and equal to its clientId.
                        userMessage.resubmitInput == null &&
                            !item.itemId.isNullOrBlank() &&
                            item.itemId == item.clientId
                    } else {
                        // History submissions only need a non-blank itemId.
                        !item.itemId.isNullOrBlank()
                    }
                }
                is ReviewDecision.Rejected -> false
            }
    }

    // Stores every item it is given with renderPolicy "Renderable"; buildProjection's filtering
    // happens before this is called. The payload is the envelope built by buildItemPayload, so it
    // contains completeness and ordering data as well as content. displayJson is null without
    // display data, and diagnosticsJson is null when the diagnostics are empty, otherwise a JSON
    // array of strings in iteration order.
    fun toRenderableItem(
        item: LandeMexItem,
        sessionId: String,
        sortKey: Long,
    ): LandeMexItemCacheEntity {
        return LandeMexItemCacheEntity(
            sessionId = sessionId,
            turnId = item.turnId,
            stableId = item.stableId,
            itemId = item.itemId,
            clientId = item.clientId,
            cardId = item.cardId,
            questionId = item.questionId,
            requestId = item.requestId,
            method = item.method,
            type = item.type,
            lifecycle = item.lifecycle.name,
            renderPolicy = "Renderable",
            payloadJson = json.encodeToString(JsonObject.serializer(), buildItemPayload(item)),
            displayJson = item.display?.let(::displayJson),
            diagnosticsJson =
                item.diagnostics
                    .takeIf { it.isNotEmpty() }
                    ?.let { diagnostics ->
                        json.encodeToString(
                            JsonArray.serializer(),
                            buildJsonArray { diagnostics.toList().forEach { add(JsonPrimitive(it)) } },
                        )
                    },
            sortKey = sortKey,
            payloadVersion = SCHEMA_VERSION,
        )
    }

    // Leaves out null fields and empty lists, so a display with nothing set is encoded as "{}".
    // summaryParts and details share one entry format from serializeSummaryParts.
    private fun displayJson(display: LandeMexItemDisplay): String {
        return json.encodeToString(
            JsonObject.serializer(),
            buildJsonObject {
                display.name?.let { put("name", it) }
                display.nameFallback?.let { put("nameFallback", it) }
                display.toolName?.let { put("toolName", it) }
                display.title?.let { put("title", it) }
                display.summary?.let { put("summary", it) }
                display.summaryFallback?.let { put("summaryFallback", it) }
                display.summaryParts
                    .takeIf(List<*>::isNotEmpty)
                    ?.let { put("summaryParts", serializeSummaryParts(it)) }
                display.details
                    .takeIf(List<*>::isNotEmpty)
                    ?.let { put("details", serializeSummaryParts(it)) }
                display.toolType?.let { put("toolType", it) }
            },
        )
    }

    // Fields that are null or empty become null columns. For example, a turn with no context, an
    // optimistic project header and no pending requests stores null contextJson and null
    // pendingServerRequestsJson. terminalStatus is filled from the outcome name only when the
    // lifecycle is Completed.
    fun toTurnItem(
        turn: LandeMexTurn,
        sessionId: String,
        sortKey: Long,
    ): LandeMexTurnCacheEntity {
        // Optimistic project headers are not persisted; only a confirmed header reaches
        // contextJson.
        val projectHeader = turn.projectHeader?.takeUnless { it.isOptimistic }
        val turnContext = turn.context
        return LandeMexTurnCacheEntity(
            sessionId = sessionId,
            turnId = turn.turnId,
            questionId = turn.questionId,
            requestId = turn.requestId,
            threadId = turn.threadId,
            lifecycle = turn.lifecycle.name,
            terminalStatus = (turn.lifecycle == TurnStatus.Completed).takeIf { it }?.let { turn.outcome.name },
            terminalCode = turn.terminal?.code,
            terminalMessage = turn.terminal?.message,
            terminalReason = turn.terminal?.reason,
            contextJson =
                if (turnContext == null && projectHeader == null) {
                    // Null when there is neither a context nor a confirmed header, which avoids
                    // storing an empty object.
                    null
                } else {
                    json.encodeToString(
                        JsonObject.serializer(),
                        buildJsonObject {
                            // Context fields and the project header are merged into one object;
                            // turnId is always written when a context exists, and the other
                            // context fields only when set.
                            if (turnContext != null) {
                                put("turnId", turnContext.turnId)
                                turnContext.questionId?.let { put("questionId", it) }
                                turnContext.requestId?.let { put("requestId", it) }
                                turnContext.model?.let { put("model", it) }
                                turnContext.reasoningEffort?.let { put("reasoningEffort", it) }
                                turnContext.collaborationMode?.let { put("collaborationMode", it) }
                                turnContext.projectHeaderSummary?.let { put("projectHeaderSummary", it) }
                            }
                            // projectHeader is already filtered to non-optimistic headers, so the
                            // isOptimistic flag is never written on this path.
                            if (projectHeader != null) {
                                put("projectHeader", serializeProjectHeader(projectHeader))
                            }
                        },
                    )
                },
            planSnapshotJson = turn.planSnapshot?.let(::serializeTurnInput),
            pendingServerRequestsJson =
                turn.pendingServerRequests
                    .takeIf(List<*>::isNotEmpty)
                    ?.let(::serializeServerRequests),
            likeStatus = feedbackToInt(turn.likeStatus),
            hasAuthoritativeLikeStatus = turn.hasAuthoritativeLikeStatus,
            sortKey = sortKey,
            payloadVersion = SCHEMA_VERSION,
        )
    }

    // The envelope carries completeness, offsets and shape next to the content. MCP tool calls are
    // built through trimMcpToolCall because only that variant is checked against the snapshot size
    // limit here.
    private fun buildItemPayload(item: LandeMexItem): JsonObject {
        val content = item.content
        return buildItemEnvelope(
            completeness = item.completeness,
            firstOffset = item.firstOffset,
            displayOrderKey = item.displayOrderKey,
            authoritativeSnapshotShape = item.authoritativeSnapshotShape,
            payload =
                if (content is ThreadItem.McpToolCall) {
                    trimMcpToolCall(
                        content,
                        item.completeness,
                        item.firstOffset,
                        item.displayOrderKey,
                        item.authoritativeSnapshotShape,
                    )
                } else {
                    serializeContent(content)
                },
        )
    }

    // Each branch writes a "kind" discriminator and then the variant's fields. Most optional
    // fields are left out when null, while required scalars are always written.
    private fun serializeContent(payload: ThreadItem): JsonObject =
        when (payload) {
            is ThreadItem.UserMessage ->
                buildJsonObject {
                    put("kind", "userMessage")
                    payload.text?.let { put("text", it) }
                    payload.contentSummary?.let { put("contentSummary", it) }
                    // displayFacts is written only when it holds attachments, a template or skill
                    // options, so an empty facts object is not stored.
                    if (
                        payload.displayFacts.inputAttachments.isNotEmpty() ||
                            payload.displayFacts.template != null ||
                            payload.displayFacts.skillCapabilityOptions != null
                    ) {
                        put(
                            "displayFacts",
                            json.encodeToJsonElement(
                                LandeMexUserMessageDisplayFacts.serializer(),
                                payload.displayFacts,
                            ),
                        )
                    }
                    payload.resubmitInput?.let {
                        put("resubmitInput", json.encodeToJsonElement(LandeMexSubmitInput.serializer(), it))
                    }
                }
            is ThreadItem.AgentMessage ->
                buildJsonObject {
                    put("kind", "agentMessage")
                    put("text", payload.text)
                }
            is ThreadItem.Reasoning ->
                buildJsonObject {
                    put("kind", "reasoning")
                    // Null parts are kept as JSON null so that entry positions in the summary and
                    // content lists are preserved.
                    put(
                        "summaryParts",
                        JsonArray(payload.summaryParts.map { if (it == null) JsonNull else JsonPrimitive(it) }),
                    )
                    put(
                        "contentParts",
                        JsonArray(payload.contentParts.map { if (it == null) JsonNull else JsonPrimitive(it) }),
                    )
                }
            is ThreadItem.Plan ->
                buildJsonObject {
                    put("kind", "plan")
                    payload.text?.let { put("text", it) }
                    payload.summary?.let { put("summary", it) }
                }
            is ThreadItem.CommandExecution ->
                buildJsonObject {
                    put("kind", "commandExecution")
                    put("outputText", payload.outputText)
                    payload.terminalInteractionSummary?.let { put("terminalInteractionSummary", it) }
                }
            is ThreadItem.FileChange ->
                buildJsonObject {
                    put("kind", "fileChange")
                    payload.patchText?.let { put("patchText", it) }
                    payload.summary?.let { put("summary", it) }
                    payload.changeCount?.let { put("changeCount", it) }
                }
            is ThreadItem.InteractiveWidget ->
                buildJsonObject {
                    put("kind", "interactiveWidget")
                    payload.sessionId?.let { put("sessionId", it) }
                    payload.threadId?.let { put("threadId", it) }
                    payload.turnId?.let { put("turnId", it) }
                    put("itemId", payload.itemId)
                    payload.cardId?.let { put("cardId", it) }
                    payload.widgetId?.let { put("widgetId", it) }
                    payload.title?.let { put("title", it) }
                    payload.widgetType?.let { put("widgetType", it) }
                    payload.persistChoice?.let { put("persistChoice", it) }
                    payload.state?.let { put("state", it) }
                    payload.readonly?.let { put("readonly", it) }
                    // loadingMessages is always present, as an empty array when there are none.
                    putJsonArray("loadingMessages") {
                        payload.loadingMessages.forEach { add(JsonPrimitive(it)) }
                    }
                    payload.interactiveLinkUrl?.let { put("interactiveLinkUrl", it) }
                    payload.mode?.let { put("mode", it) }
                }
            is ThreadItem.AltavikArtifact -> {
                // Resolves the document stream first, because its oversize mark decides whether
                // streamedText is kept.
                val documentStream = resolveDocumentStream(payload)
                // streamedText is dropped when the stream was marked oversize or when the artifact
                // has a document format and its text exceeds 262,144 bytes. For example, a
                // document-format artifact with 300,000 bytes of streamed text stores a document
                // stream with no text and no streamedText. A non-document artifact without a
                // documentStream keeps its streamed text whatever its size.
                val streamedText =
                    payload.streamedText?.takeUnless {
                        documentStream?.omittedReason == OmittedReason.Oversize ||
                            (payload.resolvedType.toDocumentFormat() != null && isOversized(it))
                    }
                buildJsonObject {
                    put("kind", "altavikArtifact")
                    put("itemId", payload.itemId)
                    payload.artifactId?.let { put("artifactId", it) }
                    payload.artifactVersionId?.let { put("artifactVersionId", it) }
                    payload.websiteId?.let { put("websiteId", it) }
                    payload.title?.let { put("title", it) }
                    payload.artifactType?.let { put("artifactType", it) }
                    payload.status?.let { put("status", it) }
                    payload.workspacePath?.let { put("workspacePath", it) }
                    payload.path?.let { put("path", it) }
                    payload.previewUrl?.let { put("previewUrl", it) }
                    payload.pdfUrl?.let { put("pdfUrl", it) }
                    payload.fileUrls
                        .takeIf { it.isNotEmpty() }
                        ?.let { fileUrls ->
                            putJsonArray("fileUrls") {
                                fileUrls.forEach { fileUrl ->
                                    addJsonObject {
                                        put("url", fileUrl)
                                    }
                                }
                            }
                        }
                    payload.zipUrl?.let { put("zipUrl", it) }
                    payload.fileType?.let { put("fileType", it) }
                    payload.viewType?.let { put("viewType", it) }
                    payload.posterId?.let { put("posterId", it) }
                    payload.posterPageId?.let { put("posterPageId", it) }
                    payload.pptStyle?.let { put("pptStyle", it) }
                    payload.renderMode?.let { put("renderMode", it) }
                    payload.isNanoPpt?.let { put("isNanoPpt", it) }
                    payload.usedNanoBanana?.let { put("usedNanoBanana", it) }
                    // Width and height are written as long numbers.
                    payload.width?.let { put("width", it.toLong()) }
                    payload.height?.let { put("height", it.toLong()) }
                    payload.mediaFacts?.let { put("mediaFacts", serializeMediaFacts(it)) }
                    payload.pptStreamFacts?.let { put("pptStreamFacts", serializePptStream(it)) }
                    payload.metadataSummary?.let { put("metadataSummary", it) }
                    streamedText?.let { put("streamedText", it) }
                    documentStream?.let { put("documentStream", serializeDocumentStream(it)) }
                    payload.softInterceptHit?.let { put("softInterceptHit", it) }
                    // Runs the info through the serializer and back through the JSON parser; null
                    // text or a non-object result leaves softInterceptInfo out.
                    payload.softInterceptInfo?.let { info ->
                        cache.serialize(info)?.let { text ->
                            (json.parseToJsonElement(text) as? JsonObject)?.let { put("softInterceptInfo", it) }
                        }
                    }
                }
            }
            is ThreadItem.WebSearch ->
                buildJsonObject {
                    put("kind", "webSearch")
                    payload.query?.let { put("query", it) }
                    payload.resultCount?.let { put("resultCount", it) }
                }
            is ThreadItem.McpToolCall ->
                buildJsonObject {
                    // displayName is kept only when it is at most 16,384 characters long.
                    put("kind", "mcpToolCall")
                    payload.server?.let { put("server", it) }
                    payload.tool?.let { put("tool", it) }
                    payload.displayName
                        ?.takeIf { it.length <= PREVIEW_LIMIT_BYTES }
                        ?.let { put("displayName", it) }
                    payload.status?.let { put("status", it) }
                    // Arguments are reduced to a per-tool allow list. When any argument is too
                    // large, the item is marked omitted and no result is processed at all.
                    val arguments = extractToolArguments(payload)
                    if (arguments.exceeded) {
                        put("payloadOmitted", true)
                        put("payloadOmittedReason", "OversizeOrTooDeep")
                    } else {
                        (arguments.value as JsonObject?)?.let { put("arguments", it) }
                    }
                    // A result is stored only when the arguments fit and the result projection has
                    // a value that encodes to at most 131,072 bytes. Any other case, including a
                    // result that the tool-specific extraction reduced to nothing, marks the
                    // payload as omitted. For example, an unlisted tool whose result has no _meta
                    // email search is stored with payloadOmitted true.
                    if (!arguments.exceeded && payload.result != null) {
                        val result = extractToolResult(payload)
                        val resultValue = result.value as JsonObject?
                        if (!result.exceeded && resultValue != null && jsonSize(resultValue) <= SERIALIZED_SNAPSHOT_LIMIT_BYTES) {
                            put("result", resultValue)
                        } else {
                            put("payloadOmitted", true)
                            put("payloadOmittedReason", "OversizeOrTooDeep")
                        }
                    }
                    // Only code and category survive. extractErrorFields never returns null, so an
                    // error without those keys is stored as an empty object.
                    payload.error?.let(::extractErrorFields)?.let { put("error", it) }
                    payload.pluginId?.let { put("pluginId", it) }
                    payload.readOnlyHint?.let { put("readOnlyHint", it) }
                    payload.progressSummary?.let { put("progressSummary", it) }
                }
            is ThreadItem.EmailDraft ->
                buildJsonObject {
                    // cardId, bodyTruncated, requiresUserConfirmation and operateStatus are always
                    // written; the other fields only when present, and "to" only when it has
                    // recipients.
                    put("kind", "emailDraft")
                    put("cardId", payload.cardId)
                    payload.providerDraftId?.let { put("providerDraftId", it) }
                    payload.connector?.let { put("connector", it) }
                    payload.status?.let { put("status", it) }
                    payload.tool?.let { put("tool", it) }
                    payload.providerThreadId?.let { put("providerThreadId", it) }
                    payload.messageId?.let { put("messageId", it) }
                    payload.gmailMessageId?.let { put("gmailMessageId", it) }
                    payload.sessionId?.let { put("sessionId", it) }
                    payload.sourceToolCallId?.let { put("sourceToolCallId", it) }
                    payload.to
                        .takeIf { it.isNotEmpty() }
                        ?.let { recipients ->
                            putJsonArray("to") {
                                recipients.forEach { add(JsonPrimitive(it)) }
                            }
                        }
                    payload.subject?.let { put("subject", it) }
                    payload.bodyPreview?.let { put("bodyPreview", it) }
                    put("bodyTruncated", payload.bodyTruncated)
                    put("requiresUserConfirmation", payload.requiresUserConfirmation)
                    put("operateStatus", payload.operateStatus)
                    payload.sentStatus?.let { put("sentStatus", it) }
                    payload.revision?.let { put("revision", it) }
                }
            is ThreadItem.BillingLimit ->
                buildJsonObject {
                    // billingStatus is encoded through its serializer, so its own null fields are
                    // omitted by the explicitNulls setting.
                    put("kind", "billingLimit")
                    payload.reason?.let { put("reason", it) }
                    payload.recoverable?.let { put("recoverable", it) }
                    payload.stateSummary?.let { put("stateSummary", it) }
                    payload.rechargeEligible?.let { put("rechargeEligible", it) }
                    payload.billingStatus?.let {
                        put("billingStatus", json.encodeToJsonElement(LandeMexBillingStatus.serializer(), it))
                    }
                }
            is ThreadItem.SoftIntercept ->
                buildJsonObject {
                    // Same soft-intercept round trip as the artifact branch.
                    put("kind", "softIntercept")
                    payload.reason?.let { put("reason", it) }
                    payload.message?.let { put("message", it) }
                    payload.codexErrorInfo?.let { put("codexErrorInfo", it) }
                    payload.willRetry?.let { put("willRetry", it) }
                    payload.softInterceptInfo?.let { info ->
                        cache.serialize(info)?.let { text ->
                            (json.parseToJsonElement(text) as? JsonObject)?.let { put("softInterceptInfo", it) }
                        }
                    }
                }
            is ThreadItem.ServerRequest ->
                buildJsonObject {
                    // The nested request uses the same format as the turn's pending server
                    // requests.
                    put("kind", "serverRequest")
                    put("request", serializeServerRequest(payload.request))
                }
            is ThreadItem.Error ->
                buildJsonObject {
                    // Only the kind is kept. buildProjection never stores error items, but
                    // toRenderableItem is public and can still reach this branch.
                    put("kind", "error")
                }
        }

    // Falls back to smaller MCP payloads until the enveloped item fits the snapshot limit.
    private fun trimMcpToolCall(
        call: ThreadItem.McpToolCall,
        completeness: ItemCompleteness,
        firstOffset: Long?,
        displayOrderKey: Long?,
        authoritativeSnapshotShape: EventKind?,
    ): JsonObject {
        // First attempt: the full payload, measured inside the complete envelope against 131,072
        // bytes, because the stored size includes the envelope fields.
        val payLoad = serializeContent(call)
        if (jsonSize(buildItemEnvelope(completeness, firstOffset, displayOrderKey, authoritativeSnapshotShape, payLoad)) <=
            SERIALIZED_SNAPSHOT_LIMIT_BYTES
        ) {
            return payLoad
        }
        // Second attempt keeps only names, each cut to 256 characters, and marks the payload as
        // omitted.
        val trimmed = buildJsonObject {
            put("kind", "mcpToolCall")
            call.server?.truncateName()?.let { put("server", it) }
            call.tool?.truncateName()?.let { put("tool", it) }
            call.status?.truncateName()?.let { put("status", it) }
            put("payloadOmitted", true)
            put("payloadOmittedReason", "OversizeOrTooDeep")
        }
        if (jsonSize(buildItemEnvelope(completeness, firstOffset, displayOrderKey, authoritativeSnapshotShape, trimmed)) <=
            SERIALIZED_SNAPSHOT_LIMIT_BYTES
        ) {
            return trimmed
        }
        // Last resort: kind and omission markers only, which has no variable-length content.
        return buildJsonObject {
            put("kind", "mcpToolCall")
            put("payloadOmitted", true)
            put("payloadOmittedReason", "OversizeOrTooDeep")
        }
    }

    // Used both to build the stored payload and to measure candidate MCP payloads in
    // trimMcpToolCall. completeness is always written; the offsets and shape only when set.
    private fun buildItemEnvelope(
        completeness: ItemCompleteness,
        firstOffset: Long?,
        displayOrderKey: Long?,
        authoritativeSnapshotShape: EventKind?,
        payload: JsonObject,
    ): JsonObject =
        buildJsonObject {
            put("completeness", completeness.name)
            firstOffset?.let { put("firstOffset", it) }
            displayOrderKey?.let { put("displayOrderKey", it) }
            authoritativeSnapshotShape?.let { put("authoritativeSnapshotShape", it.name) }
            put("content", payload)
        }

    // Tool names are trimmed before matching. For gmail_search_messages only the query argument is
    // kept. Listed drive and calendar tools keep their allow-listed keys, and every other tool
    // stores no arguments.
    private fun extractToolArguments(call: ThreadItem.McpToolCall): McpCacheProjection {
        if (call.tool?.trim() == "gmail_search_messages") {
            return call.arguments?.let(::parseEmailSearchArgs) ?: McpCacheProjection(null)
        }
        val allowed =
            when (call.tool?.trim()) {
                "gdrive_list_items", "gdrive_get_file_content", "gdrive_search_files" -> driveFields
                "gcalendar_modify_event", "gcalendar_create_event" -> eventFields
                "gcalendar_get_events" -> calendarFields
                else -> return McpCacheProjection(null)
            }
        // Listed tools without arguments store no arguments rather than an empty object.
        val arguments = call.arguments ?: return McpCacheProjection(null)
        val picked = pickAllowedArgs(arguments, allowed)
        if (picked.exceeded) {
            return picked
        }
        // A listed tool whose arguments contain none of the allowed keys stores an empty object,
        // which keeps "arguments" present.
        return McpCacheProjection(picked.value as JsonObject? ?: buildJsonObject { })
    }

    // Chooses a result shape by tool name. Drive tools use the parsed drive search,
    // gcalendar_modify_event keeps only the modified event summary, and gcalendar_get_events
    // rebuilds the calendar search. Any other tool, gcalendar_create_event included, passes the
    // depth check and then keeps only an email search. A null result yields no value.
    private fun extractToolResult(call: ThreadItem.McpToolCall): McpCacheProjection {
        val result = call.result ?: return McpCacheProjection(null)
        when (call.tool?.trim()) {
            "gdrive_list_items", "gdrive_get_file_content", "gdrive_search_files" ->
                return McpCacheProjection(call.parseDriveSearch()?.let(::serializeDriveSearch))
            "gcalendar_modify_event" ->
                return McpCacheProjection(buildCalendarEventContent(call))
            "gcalendar_get_events" -> {
                val s = extractCalendarSearch(result)
                // The depth limit of 8 is applied to the rebuilt calendar search; a deeper result
                // is dropped without setting exceeded.
                if (!s.exceeded && s.value != null && maxDepth(s.value as JsonElement) > MAX_RESULT_DEPTH) {
                    return McpCacheProjection(null)
                }
                return s
            }
        }
        // For example, {"a":{"b":1}} has depth 3 because each object level and the primitive each
        // count one level; results deeper than 8 are not stored.
        if (maxDepth(result) > MAX_RESULT_DEPTH) {
            return McpCacheProjection(null)
        }
        return McpCacheProjection(extractEmailSearch(result))
    }

    // Returns null when no modified-event summary is found or when it exceeds 16,384 characters;
    // serializeContent then marks the payload as omitted. The output copies the MCP content shape:
    // one text part whose text is the JSON {"event":{"summary":...}}.
    private fun buildCalendarEventContent(call: ThreadItem.McpToolCall): JsonObject? {
        val summary = call.findModifiedEventSummary()
            ?.takeIf { it.length <= PREVIEW_LIMIT_BYTES }
            ?: return null
        val text = json.encodeToString(
            JsonObject.serializer(),
            buildJsonObject { put("event", buildJsonObject { put("summary", summary) }) },
        )
        return buildJsonObject {
            putJsonArray("content") {
                add(
                    buildJsonObject {
                        put("type", "text")
                        put("text", text)
                    },
                )
            }
        }
    }

    // The structured path needs both the "altavik/calendarSearch" object under _meta and its
    // events array. When either is missing, or the structured build yields no value, the text
    // parts are tried instead.
    private fun extractCalendarSearch(root: JsonObject): McpCacheProjection {
        val metadata = root["_meta"] as? JsonObject
        val value = metadata?.get("altavik/calendarSearch") as? JsonObject
        val sv = value?.get("events") as? JsonArray
        val sv1 = if (value != null && sv != null) {
            buildCalendarSearch(value, sv)
        } else {
            null
        }
        val tv = if ((sv1?.value as JsonObject?) == null) {
            extractTextEvents(root)
        } else {
            null
        }
        // A structured value is preferred over the text fallback. The output is always rewritten
        // under _meta "altavik/calendarSearch", even when it came from text.
        val tv1 = if (sv1 != null) {
            if (sv1.value != null)
                sv1
            else
                tv
        } else {
            tv
        }
        // When neither path produced a value, exceeded is true if either attempt exceeded a limit
        // and false otherwise.
        val value1 = tv1?.value as JsonObject?
            ?: return McpCacheProjection(
                null,
                sv1?.exceeded == true || tv?.exceeded == true,
            )
        return McpCacheProjection(
            buildJsonObject {
                put("_meta", buildJsonObject { put("altavik/calendarSearch", value1) })
            },
        )
    }

    // Falls back to calendar search results embedded as JSON text in the content parts.
    private fun extractTextEvents(root: JsonObject): McpCacheProjection {
        // Candidates are text parts holding a non-blank string of at most 131,072 characters that
        // parses to an object with an events array. Parse failures are swallowed and the next part
        // is tried. buildCalendarSearch always returns a projection, so the first matching part
        // decides the result even when it exceeded or came out empty.
        return (root["content"] as? JsonArray)
            ?.firstNotNullOfOrNull { content ->
                val textValue =
                    ((content as? JsonObject)?.get("text") as? JsonPrimitive)
                        ?.takeIf { jsonPrimitive ->
                            jsonPrimitive.isString &&
                                jsonPrimitive.content.isNotBlank() &&
                                jsonPrimitive.content.length <= SERIALIZED_SNAPSHOT_LIMIT_BYTES
                        } ?: return@firstNotNullOfOrNull null
                val textJson =
                    runCatching {
                        json.parseToJsonElement(textValue.content) as? JsonObject
                    }.getOrNull() ?: return@firstNotNullOfOrNull null
                val eventsValue = (textJson["events"] as? JsonArray) ?: return@firstNotNullOfOrNull null
                buildCalendarSearch(textJson, eventsValue)
            } ?: McpCacheProjection(null, exceeded = false)
    }

    // Any listed header field longer than 16,384 characters fails the whole search with exceeded.
    // Otherwise snake_case and camelCase aliases are folded to camelCase keys through collectOne.
    // For example, calendarId "" and calendar_id "work" store calendarId "work".
    private fun buildCalendarSearch(
        value: JsonObject,
        events: JsonArray,
    ): McpCacheProjection {
        if (value.hasOversizedField(
                "calendarId",
                "calendar_id",
                "query",
                "timezone",
                "time_zone",
                "timeMin",
                "time_min",
                "timeMax",
                "time_max",
            )
        ) {
            return McpCacheProjection(null, true)
        }
        val se = extractEvents(events)
        if (se.exceeded) {
            return McpCacheProjection(null, true)
        }
        // A null events value without exceeded, such as a non-object event entry, yields no search
        // and no exceeded flag.
        val search = se.value as JsonArray? ?: return McpCacheProjection(null, false)
        return McpCacheProjection(
            buildJsonObject {
                value.collectOne("calendarId", "calendar_id")?.let { put("calendarId", it) }
                value.collectOne("query")?.let { put("query", it) }
                value.collectOne("timezone", "time_zone")?.let { put("timezone", it) }
                value.collectOne("timeMin", "time_min")?.let { put("timeMin", it) }
                value.collectOne("timeMax", "time_max")?.let { put("timeMax", it) }
                put("events", search)
            },
        )
    }

    // At most 256 events are accepted; the 257th entry returns exceeded. A single entry that is
    // not an object makes the whole list null without exceeded. The summed encoded size of kept
    // events may not pass 98,304 bytes. For example, with 98,000 bytes kept, a 400-byte event
    // fails because 98,000 > 98,304 - 400.
    private fun extractEvents(payload: JsonArray): McpCacheProjection {
        val result = buildList {
            var count = 0
            var totalSize = 0
            for (entry in payload) {
                if (count >= MAX_CALENDAR_EVENTS) {
                    return McpCacheProjection(null, true)
                }
                count++
                val fields = entry as? JsonObject
                    ?: return McpCacheProjection(null, false)
                val extracted = extractEventFields(fields)
                if (extracted.exceeded) {
                    return McpCacheProjection(null, true)
                }
                val object1 = extracted.value as JsonObject?
                    ?: continue
                val size = jsonSize(object1)
                if (totalSize > MAX_CALENDAR_EVENTS_BYTES - size) {
                    return McpCacheProjection(null, true)
                }
                add(object1)
                totalSize += size
            }
        }
        return McpCacheProjection(JsonArray(result), false)
    }

    // Fails with exceeded when any listed field is a primitive longer than 16,384 characters or
    // when the attendee lists break their limits. Otherwise builds a normalized event whose keys
    // follow the first name in each alias group.
    private fun extractEventFields(fields: JsonObject): McpCacheProjection {
        if (fields.hasOversizedField(
                "title",
                "summary",
                "start",
                "startTime",
                "start_time",
                "end",
                "endTime",
                "end_time",
                "timezone",
                "time_zone",
                "allDay",
                "is_all_day",
                "description",
                "location",
                "eventId",
                "event_id",
                "id",
                "eventUrl",
                "event_url",
                "link",
                "webLink",
                "web_link",
                "organizer",
                "status",
            )
        ) {
            return McpCacheProjection(null, true)
        }
        // Both "attendees" and "attendee" arrays are merged into one attendees list.
        val attendees = fields.collectTextLists("attendees", "attendee")
        if (attendees.exceeded) {
            return McpCacheProjection(null, true)
        }
        return buildJsonObject {
            fields.collectOne("title", "summary")?.let { put("title", it) }
            fields.collectOne("start", "startTime", "start_time")?.let { put("start", it) }
            fields.collectOne("end", "endTime", "end_time")?.let { put("end", it) }
            fields.collectOne("timezone", "time_zone")?.let { put("timezone", it) }
            fields.collectOne("allDay", "is_all_day")?.let { put("allDay", it) }
            fields.collectOne("description")?.let { put("description", it) }
            fields.collectOne("location")?.let { put("location", it) }
            (attendees.value as JsonArray?)?.let { put("attendees", it) }
            fields.collectOne("eventId", "event_id", "id")?.let { put("eventId", it) }
            fields.collectOne("eventUrl", "event_url", "link", "webLink", "web_link")?.let { put("eventUrl", it) }
            fields.collectOne("organizer")?.let { put("organizer", it) }
            fields.collectOne("status")?.let { put("status", it) }
        }.toToolValue()
    }

    // This returns null unless _meta, "altavik/emailSearch" and its "messages" array are all
    // present. Messages that are not objects are skipped.
    private fun extractEmailSearch(root: JsonObject): JsonObject? {
        // Each message is reduced to the emailFields keys, passed through filterSmallValue.
        // Oversized primitives and object values are dropped, arrays keep only small primitives,
        // and a message with none of the keys becomes an empty object.
        val metadata = root["_meta"] as? JsonObject ?: return null
        val value = metadata["altavik/emailSearch"] as? JsonObject ?: return null
        val messages = (value["messages"] as? JsonArray) ?: return null

        return buildJsonObject {
            put(
                "_meta",
                buildJsonObject {
                    put(
                        "altavik/emailSearch",
                        buildJsonObject {
                            putJsonArray("messages") {
                                messages.forEach { message ->
                                    val object1 = message as? JsonObject ?: return@forEach
                                    add(
                                        buildJsonObject {
                                            emailFields.forEach { key ->
                                                object1[key]?.let(::filterSmallValue)?.let { value -> put(key, value) }
                                            }
                                        },
                                    )
                                }
                            }
                        },
                    )
                },
            )
        }
    }

    // turnId and steps are always written; steps keep order, with status stored by enum name. The
    // optional fields are left out when null, and diagnostics when empty.
    private fun serializeTurnInput(snapshot: LandeMexTurnPlanSnapshot): String =
        json.encodeToString(
            JsonObject.serializer(),
            buildJsonObject {
                put("turnId", snapshot.turnId)
                snapshot.threadId?.let { put("threadId", it) }
                snapshot.requestId?.let { put("requestId", it) }
                snapshot.explanation?.let { put("explanation", it) }
                putJsonArray("steps") {
                    snapshot.steps.forEach { step ->
                        add(
                            buildJsonObject {
                                put("id", step.id)
                                put("text", step.text)
                                put("status", step.status.name)
                            },
                        )
                    }
                }
                snapshot.source?.let { put("source", it.name) }
                snapshot.offset?.let { put("offset", it) }
                snapshot.latestOffset?.let { put("latestOffset", it) }
                snapshot.diagnostics
                    .takeIf(Collection<String>::isNotEmpty)
                    ?.toList()
                    ?.let { put("diagnostics", json.encodeToJsonElement(ListSerializer(String.serializer()), it)) }
            },
        )

    // Returns null when there are no suggestion cards and the migration state carries nothing. For
    // example, a migration with null status, an errorMessage of only spaces and a null banner flag
    // counts as absent.
    private fun serializePostRunProjections(
        projections: List<SuggestionCard>,
        migration: LandeMexLegacyMigrationState?,
    ): String? {
        val legacyMigration =
            migration?.takeUnless {
                it.status == null &&
                    it.errorMessage.isNullOrBlank() &&
                    it.targetBannerShow == null
            }
        if (projections.isEmpty() && legacyMigration == null) return null
        return json.encodeToString(
            JsonObject.serializer(),
            buildJsonObject {
                if (projections.isNotEmpty()) {
                    putJsonArray("postRunProjections") {
                        projections.forEach { add(serializePostRunProjection(it)) }
                    }
                }
                if (legacyMigration != null) {
                    put(
                        "legacyMigration",
                        buildJsonObject {
                            legacyMigration.status?.let { put("status", it) }
                            legacyMigration.errorMessage
                                ?.takeIf(String::isNotBlank)
                                ?.let { put("errorMessage", it) }
                            legacyMigration.targetBannerShow?.let { put("targetBannerShow", it) }
                        },
                    )
                }
            },
        )
    }

    // Each card has a "type" discriminator. Follow-up queries are wrapped as objects with a text
    // field.
    private fun serializePostRunProjection(projection: SuggestionCard): JsonObject =
        buildJsonObject {
            when (projection) {
                is SuggestionCard.RecommendFollowUp -> {
                    put("type", "recommendFollowUp")
                    put("sessionId", projection.sessionId)
                    put("turnId", projection.turnId)
                    put("cardId", projection.cardId)
                    putJsonArray("queries") {
                        projection.queries.forEach { query ->
                            addJsonObject {
                                put("text", query)
                            }
                        }
                    }
                }
                is SuggestionCard.SkillSuggestion -> {
                    put("type", "skillSuggestion")
                    put("sessionId", projection.sessionId)
                    put("turnId", projection.turnId)
                    put("cardId", projection.cardId)
                    put("questionId", projection.questionId)
                    // requestId is written as an explicit JSON null when absent, unlike the
                    // optional fields elsewhere, so the key is always present for skill
                    // suggestions.
                    put("requestId", projection.requestId?.let { JsonPrimitive(it) } ?: JsonNull)
                    put("title", projection.title)
                    put("description", projection.description)
                    put("actionQuery", projection.actionQuery)
                    put("skillName", projection.skillName)
                    put("targetSkillName", projection.targetSkillName)
                    put("skillSuggestionKind", projection.kind)
                    put("operateStatus", projection.operateStatus)
                    put("method", projection.method)
                    put("upstreamCardId", projection.upstreamCardId)
                }
            }
        }

    // title is always written. A blank turnId is left out, and isOptimistic is written only when
    // true.
    private fun serializeProjectHeader(header: LandeMexProjectHeader): JsonObject =
        buildJsonObject {
            put("title", header.title)
            header.avatarUrl?.let { put("avatarUrl", it) }
            header.cardId?.let { put("cardId", it) }
            header.orderKey?.let { put("orderKey", it) }
            header.source?.let { put("source", it.name) }
            header.sessionId?.let { put("sessionId", it) }
            header.threadId?.let { put("threadId", it) }
            header.turnId.takeUnless(String::isBlank)?.let { put("turnId", it) }
            header.questionId?.let { put("questionId", it) }
            header.requestId?.let { put("requestId", it) }
            if (header.isOptimistic) {
                put("isOptimistic", true)
            }
        }

    // Called only with a non-empty list; toTurnItem stores null for an empty one.
    private fun serializeServerRequests(requests: List<LandeMexServerRequest>): String =
        json.encodeToString(
            JsonArray.serializer(),
            buildJsonArray { requests.forEach { add(serializeServerRequest(it)) } },
        )

    private fun serializeServerRequest(request: LandeMexServerRequest): JsonObject =
        buildJsonObject {
            // Request ids are stored in string form. readOnly below is written only when true, so
            // its absence means false.
            request.requestId?.asString()?.let { put("requestId", it) }
            put("method", request.method)
            request.turnId?.let { put("turnId", it) }
            request.stableId?.let { put("stableId", it) }
            request.summary?.let { put("summary", it) }
            put("status", request.status.name)
            put("source", request.source.name)
            if (request.readOnly) {
                put("readOnly", true)
            }
            request.requestUserInput?.let { put("requestUserInput", serializeInteractiveCard(it)) }
            request.diagnostics
                .takeIf(Collection<String>::isNotEmpty)
                ?.toList()
                ?.let { put("diagnostics", json.encodeToJsonElement(ListSerializer(String.serializer()), it)) }
        }

    // operateStatus is stored both as an enum name and with its flag and optional wire value, so a
    // reader can tell a default status from one that was set. questions is always an array.
    private fun serializeInteractiveCard(card: LandeMexRequestUserInput): JsonObject =
        buildJsonObject {
            card.cardId?.let { put("cardId", it) }
            put("cardType", card.cardType)
            card.rpcId?.asString()?.let { put("rpcId", it) }
            card.threadId?.let { put("threadId", it) }
            card.turnId?.let { put("turnId", it) }
            card.itemId?.let { put("itemId", it) }
            put("operateStatus", card.operateStatus.name)
            put("hasOperateStatus", card.hasOperateStatus)
            card.operateStatusWireValue?.let { put("operateStatusWireValue", it) }
            put("cardStatus", card.cardStatus.name)
            card.content?.let { put("content", it) }
            putJsonArray("questions") {
                card.questions.forEach { question -> add(serializeQuestion(question)) }
            }
            card.autoResolutionMs?.let { put("autoResolutionMs", it) }
            card.variant?.let { put("variant", it) }
            card.action?.let { put("action", it.wireValue) }
            card.responseSummary?.let { responseSummary ->
                // Answers to secret questions are not cached.
                serializeAnswers(responseSummary, card.questions.filter { it.isSecret == true }.map { it.id }.toSet())
                    ?.let { put("responseSummary", it) }
            }
            if (card.readOnly) {
                put("readOnly", true)
            }
        }

    // options distinguishes absence from emptiness: a null list is stored as JSON null. A list
    // keeps only option entries of the expected type, which drops anything else it holds.
    private fun serializeQuestion(question: LandeMexRequestUserInputQuestion): JsonObject =
        buildJsonObject {
            put("id", question.id)
            question.header?.let { put("header", it) }
            question.question?.let { put("question", it) }
            question.type?.let { put("type", it) }
            question.inputType?.let { put("inputType", it) }
            question.isOther?.let { put("isOther", it) }
            question.isSecret?.let { put("isSecret", it) }
            val options = question.options
            if (options == null) {
                put("options", JsonNull)
            } else {
                putJsonArray("options") {
                    options.filterIsInstance<LandeMexRequestUserInputOption>().forEach { option -> add(serializeOption(option)) }
                }
            }
        }

    private fun serializeOption(option: LandeMexRequestUserInputOption): JsonObject =
        buildJsonObject {
            option.label?.let { put("label", it) }
            option.description?.let { put("description", it) }
        }

    // Removes answers to hidden question ids and returns null when none remain, so responseSummary
    // is omitted. For example, with two answered questions of which one is secret, only the other
    // one's answers are stored.
    private fun serializeAnswers(
        answerSet: AnswerSet,
        hiddenQuestionIds: Set<String>,
    ): JsonObject? {
        val answers =
            answerSet.answers
                .filterKeys { it !in hiddenQuestionIds }
        if (answers.isEmpty()) return null
        return buildJsonObject {
            put(
                "answers",
                buildJsonObject {
                    answers.forEach { (questionId, answerList) ->
                        put(
                            questionId,
                            buildJsonObject {
                                putJsonArray("answers") {
                                    answerList.values.forEach { add(it) }
                                }
                            },
                        )
                    }
                },
            )
        }
    }

    // Only the media facts that are set are written.
    private fun serializeMediaFacts(facts: LandeMexAltavikArtifactMediaFacts): JsonObject =
        buildJsonObject {
            facts.fileType?.let { put("fileType", it) }
            facts.durationSeconds?.let { put("durationSeconds", it) }
            facts.resolution?.let { put("resolution", it) }
            facts.videoCodec?.let { put("videoCodec", it) }
            facts.audioCodec?.let { put("audioCodec", it) }
            facts.frameRate?.let { put("frameRate", it) }
            facts.artifactPath?.let { put("artifactPath", it) }
        }

    // Streamed text becomes a document stream only when it is oversized; oversized streams keep no text.
    private fun resolveDocumentStream(artifact: ThreadItem.AltavikArtifact): LandeMexDocumentStream? {
        // An existing documentStream is used first. Otherwise one is built from streamedText only
        // when the type maps to a document format and the text exceeds 262,144 bytes, with
        // deltaCount 0 and source Cache.
        val stream =
            artifact.documentStream
                ?: artifact.streamedText
                    ?.takeIf { artifact.resolvedType.toDocumentFormat() != null && isOversized(it) }
                    ?.let { text ->
                        artifact.resolvedType.toDocumentFormat()?.let { format ->
                            LandeMexDocumentStream(
                                format = format,
                                text = text,
                                deltaCount = 0,
                                source = SourceKind.Cache,
                            )
                        }
                    }
        // A stream whose text fits the limit is returned unchanged.
        if (stream != null && !isOversized(stream.text)) {
            return stream
        }
        // An oversized stream keeps its metadata but loses its text and is marked Oversize. A
        // stream built from streamedText above is always oversized, so it always ends here.
        return stream?.copy(text = "", omittedReason = OmittedReason.Oversize)
    }

    // Text is left out for streams marked Oversize, and the omission reason is written when set.
    private fun serializeDocumentStream(document: LandeMexDocumentStream): JsonObject =
        buildJsonObject {
            put("format", document.format.name)
            if (document.omittedReason != OmittedReason.Oversize) {
                put("text", document.text)
            }
            put("deltaCount", document.deltaCount)
            put("source", document.source.name)
            put("hasExcerptedEvidence", document.hasExcerptedEvidence)
            document.omittedReason?.let { put("omittedReason", it.name) }
        }

    // Pages keep their order, with html and content only when set. streamCompleted and
    // finalArtifactReceived are always written.
    private fun serializePptStream(facts: LandeMexPptStreamFacts): JsonObject =
        buildJsonObject {
            facts.title?.let { put("title", it) }
            facts.expectedPageCount?.let { put("expectedPageCount", it) }
            putJsonArray("pages") {
                facts.pages.forEach { page ->
                    add(
                        buildJsonObject {
                            put("pageNum", page.pageNum)
                            page.html?.let { put("html", it) }
                            page.content?.let { put("content", it) }
                            put("stable", page.stable)
                            put("deltaCount", page.deltaCount)
                        },
                    )
                }
            }
            putJsonArray("completedPageNums") {
                facts.completedPageNums.toList().forEach { add(JsonPrimitive(it)) }
            }
            put("streamCompleted", facts.streamCompleted)
            put("finalArtifactReceived", facts.finalArtifactReceived)
        }

    // The drive search is rebuilt under _meta "altavik/driveSearch". Null file entries are
    // skipped, parents are written only when non-empty, and size is written as a long.
    private fun serializeDriveSearch(search: LandeMexMcpDriveListFacts): JsonObject =
        buildJsonObject {
            put(
                "_meta",
                buildJsonObject {
                    put(
                        "altavik/driveSearch",
                        buildJsonObject {
                            search.query?.let { put("query", it) }
                            search.totalCount?.let { put("totalCount", it) }
                            search.provider?.let { put("provider", it) }
                            search.redacted?.let { put("redacted", it) }
                            putJsonArray("files") {
                                search.files.forEach { file ->
                                    if (file == null) return@forEach
                                    addJsonObject {
                                        file.fileId?.let { put("fileId", it) }
                                        file.name?.let { put("name", it) }
                                        file.kind?.let { put("kind", it) }
                                        file.mimeType?.let { put("mimeType", it) }
                                        file.size?.let { put("size", it.toLong()) }
                                        file.modifiedAt?.let { put("modifiedAt", it) }
                                        file.fileUrl?.let { put("fileUrl", it) }
                                        file.path?.let { put("path", it) }
                                        file.folderId?.let { put("folderId", it) }
                                        file.createdTime?.let { put("createdTime", it) }
                                        file.created?.let { put("created", it) }
                                        file.type?.let { put("type", it) }
                                        if (file.parents.isNotEmpty()) {
                                            put("parents", buildJsonArray { file.parents.forEach { add(it) } })
                                        }
                                        file.fileExtension?.let { put("fileExtension", it) }
                                        file.status?.let { put("status", it) }
                                    }
                                }
                            }
                        },
                    )
                },
            )
        }

    // Each entry becomes an object with only the fields that are set.
    private fun serializeSummaryParts(values: List<LandeMexDisplayTextEntry>): JsonArray =
        buildJsonArray {
            values.forEach { value ->
                add(
                    buildJsonObject {
                        value.text?.let { put("text", it) }
                        value.label?.let { put("label", it) }
                        value.fallback?.let { put("fallback", it) }
                    },
                )
            }
        }

    // Merges the arrays found under all given keys, ignoring keys whose value is not an array, and
    // returns no value when none is an array. Up to 64 entries are counted, including
    // non-primitive entries that are skipped. Each kept entry must be at most 16,384 characters,
    // and their quoted JSON sizes together at most 8,192 bytes; any breach returns exceeded.
    private fun JsonObject.collectTextLists(vararg keys: String): McpCacheProjection {
        val items =
            keys.mapNotNull { key ->
                (get(key) as? JsonArray)
            }

        if (items.isEmpty()) return McpCacheProjection(null, exceeded = false)

        val values = ArrayList<JsonPrimitive>()
        var count = 0
        var totalSize = 0
        items.forEach { array ->
            array.forEach { value ->
                if (count >= PREVIEW_ITEM_LIMIT) {
                    return McpCacheProjection(null, exceeded = true)
                }
                count++
                val text = (value as? JsonPrimitive) ?: return@forEach
                if (text.content.length > PREVIEW_LIMIT_BYTES) {
                    return McpCacheProjection(null, exceeded = true)
                }
                val size = stringSize(text)
                if (totalSize > MAX_ATTENDEES_BYTES - size) {
                    return McpCacheProjection(null, exceeded = true)
                }
                values += text
                totalSize += size
            }
        }

        return McpCacheProjection(JsonArray(values), exceeded = false)
    }

    // Prefers the first non-blank candidate, else the first candidate at all.
    private fun JsonObject.collectOne(vararg keys: String): JsonElement? {
        val candidates =
            keys.mapNotNull { key ->
                (get(key) as? JsonPrimitive)?.takeIf { it.content.length <= PREVIEW_LIMIT_BYTES }
            }
        return candidates.firstOrNull { it !is JsonNull && (!it.isString || it.content.isNotBlank()) }
            ?: candidates.firstOrNull()
    }

    // Checks only primitive values, by character length; objects and arrays under these keys are
    // not checked.
    private fun JsonObject.hasOversizedField(vararg keys: String): Boolean = keys.any { key ->
        val text = (get(key) as? JsonPrimitive)?.content ?: return@any false
        text.length > PREVIEW_LIMIT_BYTES
    }

    // A missing, non-string or blank query stores no arguments without exceeded, so the result is
    // still processed. A query longer than 16,384 characters returns exceeded and the whole
    // payload is marked omitted.
    private fun parseEmailSearchArgs(fields: JsonObject): McpCacheProjection {
        val query = fields["query"] as? JsonPrimitive
            ?: return McpCacheProjection(null, exceeded = false)
        if (!query.isString || query.content.isBlank()) {
            return McpCacheProjection(null, exceeded = false)
        }
        if (query.content.length > PREVIEW_LIMIT_BYTES) {
            return McpCacheProjection(null, exceeded = true)
        }
        return buildJsonObject { put("query", query) }.toToolValue()
    }

    // Values are stored as their string content, so a numeric code 500 is stored as "500". Values
    // longer than 16,384 characters are dropped.
    private fun extractErrorFields(error: JsonObject): JsonObject? {
        return buildJsonObject {
            listOf("code", "category").forEach { key ->
                (error[key] as? JsonPrimitive)
                    ?.takeIf { it.content.length <= PREVIEW_LIMIT_BYTES }
                    ?.let { value -> put(key, value.content) }
            }
        }
    }

    // Walks the allow list in order and clamps each present value. One oversized value fails the
    // whole pick with exceeded, objects clamp to nothing and are skipped, and a result with no
    // keys has a null value.
    private fun pickAllowedArgs(
        fields: JsonObject,
        allowed: List<String>,
    ): McpCacheProjection {
        val picked = buildJsonObject {
            for (key in allowed) {
                val value = fields[key] ?: continue
                val clamped = value.clamp()
                if (clamped.exceeded) {
                    return McpCacheProjection(null, true)
                }
                (clamped.value as JsonElement?)?.let { put(key, it) }
            }
        }
        return McpCacheProjection(picked.takeIf { it.isNotEmpty() })
    }

    // Primitives up to 16,384 characters are kept. Arrays keep only their small primitive entries,
    // and objects are dropped.
    private fun filterSmallValue(value: JsonElement): JsonElement? {
        return when (value) {
            is JsonPrimitive ->
                if (value.content.length > PREVIEW_LIMIT_BYTES) null else value
            is JsonArray -> {
                buildJsonArray {
                    value.forEach { entry ->
                        val primitive = entry as? JsonPrimitive ?: return@forEach
                        if (primitive.content.length <= PREVIEW_LIMIT_BYTES) {
                            add(primitive)
                        }
                    }
                }
            }
            else -> null
        }
    }

    // A primitive passes when it has at most 16,384 characters. An array may count at most 64
    // entries, with each primitive entry of at most 16,384 characters and their quoted sizes
    // summing to at most 16,384 bytes; objects yield nothing. For example, ASCII strings of 2,000
    // characters weigh 2,002 bytes each, so seven fit at 14,014 and the eighth brings the total to
    // 16,016. The ninth then fails, because 16,016 > 16,384 - 2,002.
    private fun JsonElement.clamp(): McpCacheProjection {
        return when (this) {
            is JsonPrimitive ->
                if (content.length > PREVIEW_LIMIT_BYTES) {
                    McpCacheProjection(null, true)
                } else {
                    McpCacheProjection(this)
                }
            is JsonArray -> {
                val values = ArrayList<JsonPrimitive>(minOf(size, PREVIEW_ITEM_LIMIT))
                var count = 0
                var totalSize = 0
                for (entry in this) {
                    if (count >= PREVIEW_ITEM_LIMIT) {
                        return McpCacheProjection(null, true)
                    }
                    count++
                    val primitive = entry as? JsonPrimitive
                        ?: continue
                    if (primitive.content.length > PREVIEW_LIMIT_BYTES) {
                        return McpCacheProjection(null, true)
                    }
                    val entrySize = stringSize(primitive)
                    if (totalSize > PREVIEW_LIMIT_BYTES - entrySize) {
                        return McpCacheProjection(null, true)
                    }
                    values.add(primitive)
                    totalSize += entrySize
                }
                McpCacheProjection(JsonArray(values))
            }
            else -> McpCacheProjection(null)
        }
    }

    private fun JsonObject.toToolValue(): McpCacheProjection = McpCacheProjection(this, exceeded = false)

    // Keeps the first 256 characters.
    private fun String.truncateName(): String = take(NAME_LIMIT)

    // Containers add one level per nesting and leaves count as a level too, so a bare primitive
    // has depth 1 and an empty object also has depth 1.
    private fun maxDepth(value: JsonElement, depth: Int = 1): Int =
        when (value) {
            is JsonObject -> maxOf(depth, value.values.maxOfOrNull { maxDepth(it, depth + 1) } ?: depth)
            is JsonArray -> maxOf(depth, value.maxOfOrNull { maxDepth(it, depth + 1) } ?: depth)
            else -> depth
        }

    // Sizes are UTF-8 byte counts of the compact JSON text; for string primitives this includes
    // quotes and escapes.
    private fun jsonSize(value: JsonElement): Int = value.toString().toByteArray().size
    private fun isOversized(text: String): Boolean = text.toByteArray().size > STREAMED_TEXT_LIMIT_BYTES
    private fun stringSize(value: JsonPrimitive): Int = value.toString().toByteArray().size

    // Stored codes: 0 for none, 1 for liked, 2 for disliked.
    private fun feedbackToInt(type: FeedbackLike): Int = when (type) {
        FeedbackLike.None -> 0
        FeedbackLike.Liked -> 1
        FeedbackLike.Disliked -> 2
    }

    // value holds a JSON object, array or element, or null, and callers cast it to the type they
    // expect. exceeded separates "too large to store", which marks the payload as omitted, from
    // "nothing to keep".
    data class McpCacheProjection(
        val value: Any?,
        val exceeded: Boolean = false,
    )

    companion object {
        /**
         * Written as the session version and as payloadVersion on every turn and item entity.
         */
        private const val SCHEMA_VERSION = 4
        /**
         * Compared with character lengths in most checks, and with encoded byte sizes only in the
         * array clamp.
         */
        private const val PREVIEW_LIMIT_BYTES = 16_384
        /**
         * Caps the enveloped MCP item, each stored tool result and the text parts parsed for
         * calendar events.
         */
        private const val SERIALIZED_SNAPSHOT_LIMIT_BYTES = 131_072
        /**
         * Streamed artifact text above this many bytes is not stored.
         */
        private const val STREAMED_TEXT_LIMIT_BYTES = 262_144
        private const val PREVIEW_ITEM_LIMIT = 64
        private const val MAX_CALENDAR_EVENTS = 256
        private const val MAX_CALENDAR_EVENTS_BYTES = 98_304
        private const val MAX_ATTENDEES_BYTES = 8_192
        private const val MAX_RESULT_DEPTH = 8
        private const val NAME_LIMIT = 256

        /**
         * Argument allow list for the event modify and create tools.
         */
        private val eventFields =
            listOf(
                "summary",
                "location",
                "timezone",
                "time_zone",
                "organizer",
                "description",
                "attendees",
                "attendee",
                "start_time",
                "end_time",
                "frequency",
                "recurrence",
                "event_id",
                "eventId",
                "id",
            )

        /**
         * Argument allow list for gcalendar_get_events.
         */
        private val calendarFields =
            listOf(
                "calendar_id",
                "calendarId",
                "query",
                "time_min",
                "timeMin",
                "time_max",
                "timeMax",
                "timezone",
                "time_zone",
            )

        /**
         * Argument allow list shared by the three drive tools.
         */
        private val driveFields =
            listOf(
                "folder_id",
                "folderId",
                "query",
                "q",
                "keyword",
                "path",
                "page_size",
                "pageSize",
                "include_items_from_all_drives",
                "includeItemsFromAllDrives",
            )

        /**
         * Keys kept per message when an email search result is rebuilt.
         */
        private val emailFields =
            setOf(
                "messageId",
                "threadId",
                "subject",
                "sender",
                "snippet",
                "dateText",
                "receivedAt",
                "labels",
                "labelIds",
                "unread",
                "important",
                "hasAttachments",
                "bodyTruncated",
            )
    }
}
