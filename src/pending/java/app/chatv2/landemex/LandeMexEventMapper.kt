/*
 * Turns one decoded outbound notification (an envelope, its RPC method and JSON params) into a
 * FrameOutcome: a mapped session event, a filtered or dropped frame, or a hard failure. map checks
 * that the identity in params matches the envelope and builds a Common record of delivery facts.
 * dispatch then routes by method to a per-method mapper that reads params through a JsonReader.
 * Item notifications pass CodeEventMapper's resolveMethod gates, once for the method or label
 * family and once for the built item's family, before an event is emitted. One mutable diagnostics
 * set per call is shared by the reader, Common and the mappers, and ValidationException or
 * ProtocolViolationException thrown below dispatch become Filtered or HardFailure in map.
 */
package app.chatv2.landemex

import app.ralvedor.*
import com.altavik.shared.chatv2.landemex.domain.BillingLimitReachedParams
import com.altavik.shared.chatv2.landemex.domain.LandeMexInputAttachment
import com.altavik.shared.chatv2.landemex.domain.LandeMexOutboundEnvelope
import com.altavik.shared.chatv2.landemex.domain.LandeMexUserMessageDisplayFacts
import com.altavik.shared.chatv2.landemex.domain.LandeMexUserTemplateDisplayFact
import com.altavik.shared.chatv2.landemex.domain.JsonRpcId
import com.altavik.shared.chatv2.landemex.domain.ReplayGapParams
import com.altavik.shared.chatv2.landemex.domain.RuntimeErrorParams
import com.altavik.shared.chatv2.landemex.domain.RuntimeStoppedParams
import com.altavik.shared.chatv2.landemex.domain.SessionContextParams
import com.altavik.shared.chatv2.landemex.domain.TurnContextParams
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * Maps code-native outbound notifications into session events or filter outcomes.
 */
internal class LandeMexEventMapper(
    private val sidebandParamsParser: LandeMexParamsParser,
    private val softInterceptSignalParser: SoftInterceptParser = SoftInterceptParser(),
    private val transientErrorClassifier: ErrorParser = ErrorParser()
) {
    /**
     * Entry point for one notification, with a fixed order: identity check first, then Common,
     * then the legacy-migration source rule, then dispatch. A ValidationException becomes Filtered
     * with the failing path appended to diagnostics. A ProtocolViolationException becomes
     * HardFailure. Other exception types are not caught here and reach the caller.
     */
    fun map(envelope: LandeMexOutboundEnvelope, kind: InboundMessage.Notification): FrameOutcome {
        // A fresh mutable copy of the notification's diagnostic names. This one set instance is
        // handed to the reader, stored in Common and passed to dispatch, so an entry a mapper adds
        // with += is also visible through common.diagnostics.
        val diagnostics = kind.diagnostics.map { it.name }.toMutableSet()
        val reader = JsonReader(kind.params, diagnostics)
        // Runs before Common exists, so a mismatch returns a HardFailure whose diagnostics hold
        // only the mismatch tag, not the names collected above. Only TurnPlanUpdated skips the
        // threadId comparison; its sessionId is still compared.
        validateIdentity(envelope, reader, kind.method == RpcMethod.TurnPlanUpdated)?.let { return it }
        // Delivery facts copied once for every mapper. A null delivery gives source Live and null
        // offset, replay, scope and replayable. Source is Replay only when delivery.replay is
        // exactly true, so replay false and replay null both count as Live.
        val common = Common(
            sessionId = envelope.sessionId,
            questionId = envelope.questionId,
            requestId = envelope.requestId,
            source = if (envelope.delivery?.replay == true) EventSource.Replay else EventSource.Live,
            offset = envelope.delivery?.offset,
            replay = envelope.delivery?.replay,
            deliveryScope = envelope.delivery?.scope,
            deliveryReplayable = envelope.delivery?.replayable,
            diagnostics = diagnostics
        )
        // Legacy migration notifications are only accepted when they come from the gateway.
        if (setOf(RpcMethod.AltavikLegacyMigrationStatus, RpcMethod.AltavikLegacyMigrationTargetBanner).contains(kind.method) &&
            envelope.source != MessageSource.Gateway
        ) {
            // The mismatch tag is added to a new set, so the shared diagnostics set itself is not
            // changed.
            return FrameOutcome.HardFailure(
                "legacy migration event must come from gateway",
                diagnostics + "legacy_migration_source_mismatch"
            )
        }
        // Every mapper below may throw. Catching here keeps one frame's bad payload from escaping
        // as an exception, except for exception types other than the two caught.
        return try {
            dispatch(envelope, kind.method, common, reader, kind.params, diagnostics)
        } catch (e: ValidationException) {
            // The exception may be thrown before any item identity is known, so filtered frames
            // from validation failures carry the question id as turnId and no item id or type.
            // Example: conflicting item.id and itemId give reason InvalidPayload, with the path
            // item.id added to diagnostics.
            FrameOutcome.Filtered(
                sessionId = common.sessionId,
                turnId = common.questionId,
                requestId = common.requestId,
                method = kind.method.wireName,
                itemId = null,
                type = null,
                offset = common.offset,
                source = common.source,
                replay = common.replay,
                deliveryScope = common.deliveryScope,
                deliveryReplayable = common.deliveryReplayable,
                reason = e.reason,
                diagnostics = diagnostics + e.path
            )
        } catch (e: ProtocolViolationException) {
            // Falls back to a fixed text when the exception has no message. The diagnostics are
            // the shared set, including any tags added before the throw.
            FrameOutcome.HardFailure(e.message ?: "mapper hard failure", diagnostics)
        }
    }

    /** Dispatches a notification to its mapper by RPC method. */
    private fun dispatch(
        envelope: LandeMexOutboundEnvelope,
        method: RpcMethod,
        common: Common,
        reader: JsonReader,
        params: JsonObject?,
        diagnostics: MutableSet<String>,
    ): FrameOutcome = when (method) {
        // The item lifecycle methods (started, completed, snapshot and the deltas) parse identity
        // and pass resolveMethod gates. The delta branches differ only in how the patch is read
        // from params.
        RpcMethod.ItemStarted -> mapItemStarted(common, reader, method.wireName, diagnostics)
        RpcMethod.ItemCompleted -> mapItemCompleted(common, reader, method.wireName, diagnostics)
        // A missing delta gives a null patch. mapItemDelta turns that into a ValidationException,
        // so the frame is filtered with the path patch.
        RpcMethod.AgentMessageDelta -> mapItemDelta(
            common,
            reader,
            method.wireName,
            reader.getString("delta")?.let { ItemEvent.AgentMessageDelta(it) },
            diagnostics
        )
        // contentIndex must lie in 0..1000 before the delta text is read. An index of 1001 or a
        // negative index gives a null patch, and the frame is filtered even when delta is present.
        RpcMethod.ReasoningTextDelta -> mapItemDelta(
            common,
            reader,
            method.wireName,
            indexedEvent(reader, "contentIndex") { index ->
                reader.getString("delta")?.let { ItemEvent.ReasoningContentDelta(index, it) }
            },
            diagnostics
        )
        // Same index rule as the reasoning text delta, applied to summaryIndex.
        RpcMethod.ReasoningSummaryTextDelta -> mapItemDelta(
            common,
            reader,
            method.wireName,
            indexedEvent(reader, "summaryIndex") { index ->
                reader.getString("delta")?.let { ItemEvent.ReasoningSummaryTextDelta(index, it) }
            },
            diagnostics
        )
        // Here the index alone forms the patch: summaryIndex 3 gives ReasoningSummaryPartAdded(3).
        // A missing or out-of-range index filters the frame.
        RpcMethod.ReasoningSummaryPartAdded -> mapItemDelta(
            common,
            reader,
            method.wireName,
            reader.getLong("summaryIndex").toContentIndex()?.let { ItemEvent.ReasoningSummaryPartAdded(it) },
            diagnostics
        )
        // This patch is never null. Status and progress each fall back through several keys and
        // may end up null, but the event is still built. Progress is taken from progress, then
        // message, then item.progress.
        RpcMethod.McpToolCallProgress -> mapItemDelta(
            common,
            reader,
            method.wireName,
            ItemEvent.McpToolCallProgress(
                reader.getNonBlankString("status") ?: reader.getNonBlankString("item", "status"),
                reader.getNonBlankString("progress")
                    ?: reader.getNonBlankString("message")
                    ?: reader.getNonBlankString("item", "progress")
            ),
            diagnostics
        )
        RpcMethod.CommandExecutionOutputDelta -> mapItemDelta(
            common,
            reader,
            method.wireName,
            reader.getString("delta")?.let { ItemEvent.CommandExecutionOutputDelta(it) },
            diagnostics
        )
        // The patch carries only a summary of the params key names, such as
        // params.keys=delta,itemId. It is null when params is absent or empty, and the event is
        // built either way.
        RpcMethod.CommandExecutionTerminalInteraction -> mapItemDelta(
            common,
            reader,
            method.wireName,
            ItemEvent.CommandExecutionTerminalInteraction(describeKeys(params, "params")),
            diagnostics
        )
        RpcMethod.FileChangeOutputDelta -> mapItemDelta(
            common,
            reader,
            method.wireName,
            reader.getString("delta")?.let { ItemEvent.FileChangeOutputDelta(it) },
            diagnostics
        )
        RpcMethod.FileChangePatchUpdated -> mapItemDelta(
            common,
            reader,
            method.wireName,
            reader.getString("patch")?.let { ItemEvent.FileChangePatchUpdated(it) },
            diagnostics
        )
        // Artifact deltas are shaped by metadata.event. parseArtifactDelta handles the page and
        // refreshPage cases.
        RpcMethod.AltavikArtifactDelta -> mapItemDelta(common, reader, method.wireName, parseArtifactDelta(reader), diagnostics)
        RpcMethod.PlanDelta -> mapItemDelta(
            common,
            reader,
            method.wireName,
            reader.getString("delta")?.let { ItemEvent.PlanDelta(it) },
            diagnostics
        )
        // Artifact updates are always filtered as UnsupportedItem; only the diagnostics tag
        // differs with metadata.event.
        RpcMethod.AltavikArtifactUpdated -> mapItemUpdatedNoop(common, reader, method)
        RpcMethod.ThreadGoalUpdated -> mapThreadGoalUpdated(common, reader, diagnostics)
        RpcMethod.ThreadGoalCleared -> mapThreadGoalCleared(common, reader, diagnostics)
        RpcMethod.AltavikTurnContext -> mapTurnContext(params, common, diagnostics, reader)
        RpcMethod.AltavikSessionContext -> mapSessionContext(params, common, diagnostics)
        // Status is kept only when it is one of the known legacy migration statuses, otherwise
        // null. canSendQuery and errorMessage try the camel-case key first, then the snake-case
        // one. map has already enforced that the notification came from the gateway.
        RpcMethod.AltavikLegacyMigrationStatus -> LandeMexSessionEvent.LegacyMigrationStatusReceived(
            sessionId = common.sessionId,
            status = reader.getNonBlankString("status")?.takeIf(LandeMexLegacyMigrationState.knownStatuses::contains),
            canSendQuery = reader.getBoolean("canSendQuery").toBoolean() ?: reader.getBoolean("can_send_query").toBoolean(),
            errorMessage = reader.getNonBlankString("errorMessage") ?: reader.getNonBlankString("error_message"),
            source = common.source,
            offset = common.offset,
            replay = common.replay,
            deliveryScope = common.deliveryScope,
            deliveryReplayable = common.deliveryReplayable,
            diagnostics = diagnostics
        ).toResult()
        // show is null when the field is missing or is not a boolean.
        RpcMethod.AltavikLegacyMigrationTargetBanner -> LandeMexSessionEvent.LegacyMigrationTargetBannerReceived(
            sessionId = common.sessionId,
            show = reader.getBoolean("show").toBoolean(),
            source = common.source,
            offset = common.offset,
            replay = common.replay,
            deliveryScope = common.deliveryScope,
            deliveryReplayable = common.deliveryReplayable,
            diagnostics = diagnostics
        ).toResult()
        RpcMethod.TurnStarted -> mapTurnStarted(common, reader, diagnostics)
        RpcMethod.TurnCompleted -> mapTurnCompleted(params, common, reader, diagnostics)
        RpcMethod.TurnPlanUpdated -> mapTurnPlanUpdated(params, common, reader, diagnostics)
        RpcMethod.ThreadTokenUsageUpdated -> mapTokenUsageUpdated(common, reader, diagnostics)
        // threadName falls back to the name key. When both are missing it stays null and the event
        // is still emitted.
        RpcMethod.ThreadNameUpdated -> LandeMexSessionEvent.ThreadNameUpdated(
            sessionId = common.sessionId,
            questionId = common.questionId,
            requestId = common.requestId,
            threadName = reader.getNonBlankString("threadName") ?: reader.getNonBlankString("name"),
            source = common.source,
            offset = common.offset,
            replay = common.replay,
            deliveryScope = common.deliveryScope,
            deliveryReplayable = common.deliveryReplayable,
            diagnostics = diagnostics
        ).toResult()
        // mapError reads both the raw params and the reader, because the soft intercept parser and
        // the error classifier take the JsonObject directly.
        RpcMethod.Error -> mapError(params, common, reader)
        // Only recommend_follow_up and skill_suggestion projections map to an event. Any other or
        // absent projection gives null, and the frame is filtered as UnsupportedItem.
        RpcMethod.ItemAltavikEmit -> mapPostRunProjection(envelope, common, diagnostics)
            ?: mapUnsupported(
                common = common,
                method = method.wireName,
                outcome = Outcome.Filtered(FilterReason.UnsupportedItem)
            )
        RpcMethod.AltavikItemSnapshot -> mapItemSnapshot(common, reader, method.wireName, diagnostics)
        RpcMethod.AltavikTurnTimedOut -> mapTurnTimedOut(common, reader, diagnostics)
        RpcMethod.AltavikRuntimeError -> mapRuntimeError(params, common, diagnostics)
        RpcMethod.AltavikRuntimeStopped -> mapRuntimeStopped(params, common, diagnostics)
        RpcMethod.AltavikBillingLimitReached -> mapBillingLimitReached(params, common, diagnostics, reader)
        RpcMethod.AltavikReplayGap -> mapReplayGap(params, common, diagnostics)
        // Both methods share one mapper. The resolved card is parsed from the params and the
        // envelope projection together.
        RpcMethod.AltavikServerRequestResponded,
        RpcMethod.ServerRequestResolved -> mapServerRequestResolved(common, params, envelope.projection, diagnostics)
        // The raw params are passed as well, so the widget mapper can tell an absent
        // interactiveLinkUrl key from one whose value is unusable.
        RpcMethod.AltavikInteractiveWidgetCreated -> mapInteractiveWidget(common, reader, method.wireName, diagnostics, params)
        else -> mapUnsupported(
            common = common,
            method = method.wireName,
            outcome = Outcome.Filtered(FilterReason.UnsupportedItem)
        )
    }

    /**
     * Per-call delivery and identity facts. questionId serves as a turn id fallback and as the
     * turnId of filtered frames. diagnostics holds the set instance created in map unless a mapper
     * replaces it, through copy, with a new set.
     */
    private data class Common(
        val sessionId: String,
        val questionId: String?,
        val requestId: String?,
        val source: EventSource,
        val offset: Long?,
        val replay: Boolean?,
        val deliveryScope: ReplayDeliveryScope?,
        val deliveryReplayable: Boolean?,
        val diagnostics: Set<String>
    )

    /**
     * Identity resolved for one item notification. turnId is never null. stableId is the key
     * events are built around, while itemId, clientId and cardId pass through as read and may be
     * null.
     */
    private data class ItemIdentity(
        val turnId: String,
        val stableId: String,
        val itemId: String?,
        val clientId: String?,
        val cardId: String?,
        val type: String?
    )

    /**
     * Result of checking a completed webSearch item: either the item, or a drop reason that
     * becomes both the FrameOutcome.Drop reason and part of a diagnostics tag.
     */
    private sealed interface LandeMexWebSearchOutcome {
        data class Accepted(val content: ThreadItem.WebSearch) : LandeMexWebSearchOutcome

        data class Drop(val reason: String) : LandeMexWebSearchOutcome
    }

    /**
     * Compares any sessionId or threadId in params (camel-case first, then snake-case) with the
     * envelope's session id. Absent values pass; a present, different value fails the frame.
     * threadId is compared against the session id as well. Returns null when the frame may
     * proceed.
     */
    private fun validateIdentity(
        envelope: LandeMexOutboundEnvelope,
        reader: JsonReader,
        lenientThread: Boolean
    ): FrameOutcome.HardFailure? {
        val sessionId = reader.getNonBlankString("sessionId") ?: reader.getNonBlankString("session_id")
        if (sessionId != null && sessionId != envelope.sessionId) {
            return FrameOutcome.HardFailure("params sessionId mismatch", setOf("params_session_mismatch"))
        }
        val threadId = reader.getNonBlankString("threadId") ?: reader.getNonBlankString("thread_id")
        if (!lenientThread && threadId != null && threadId != envelope.sessionId) {
            return FrameOutcome.HardFailure("params threadId mismatch", setOf("params_thread_mismatch"))
        }
        return null
    }

    /**
     * Resolves the identity of a generic item. When both item.id and top-level itemId are present
     * they must agree, or the call throws with path item.id. Returns null when no turn id resolves
     * or CodeEventMapper cannot label the type, and callers then throw MissingIdentity.
     */
    private fun parseItemIdentity(common: Common, reader: JsonReader, fallbackLabel: String?): ItemIdentity? {
        val itemId = reader.getNonBlankString("item", "id")
        val topLevelItemId = reader.getNonBlankString("itemId")
        if (itemId != null && topLevelItemId != null && itemId != topLevelItemId) {
            throw ValidationException(FilterReason.InvalidPayload, "item.id")
        }
        val type = reader.getNonBlankString("item", "type") ?: reader.getNonBlankString("type")
        val clientId = reader.getNonBlankString("item", "clientId")
            ?: reader.getNonBlankString("clientId")
        val effectiveItemId = itemId ?: topLevelItemId
        // Turn id precedence is the envelope question id, then turnId, then item.turnId. Example:
        // question q1 with params turnId t9 gives q1; the params value is ignored, not compared.
        val turnId = common.questionId ?: reader.getNonBlankString("turnId") ?: reader.getNonBlankString("item", "turnId") ?: return null
        val cardId = reader.getNonBlankString("item", "cardId") ?: reader.getNonBlankString("cardId")

        // The raw type (item.type, else top-level type) is first mapped to a family, then to the
        // label stored as the identity type, with the wire method as a fallback hint.
        val labelType = CodeEventMapper.familyForLabel(type)
        val mappedType = CodeEventMapper.labelForMethod(labelType, type, fallbackLabel?.let { RpcMethod.fromWire(it) })
            ?: return null
        // Only a userMessage whose clientId equals the question id contributes its clientId to the stable id.
        val normalizedUserMessageClientId = clientId?.takeIf {
            type == "userMessage" && it == common.questionId
        }
        // The stable id combines turn, mapped label, item id and the filtered clientId. A
        // userMessage with clientId q1 under question q1 contributes q1; clientId c2 under q1
        // contributes nothing.
        val normalizedStableId = CodeEventMapper.buildCardId(turnId, mappedType, effectiveItemId, normalizedUserMessageClientId)
        return ItemIdentity(
            turnId = turnId,
            stableId = normalizedStableId,
            itemId = effectiveItemId,
            clientId = clientId,
            cardId = cardId,
            type = mappedType
        )
    }

    /**
     * User-message identity used by mapItemStarted. It returns null for any other type, so the
     * caller falls back to parseItemIdentity. It does not go through CodeEventMapper, so the type
     * stays the raw userMessage label.
     */
    private fun parseUserMessageIdentity(common: Common, reader: JsonReader): ItemIdentity? {
        val itemType = reader.getNonBlankString("item", "type") ?: reader.getNonBlankString("type")
        if (itemType != "userMessage") return null
        val itemId = reader.getNonBlankString("item", "id")
        val topLevelItemId = reader.getNonBlankString("itemId")
        // Same item.id versus itemId conflict rule as the generic identity parser.
        if (itemId != null && topLevelItemId != null && itemId != topLevelItemId) {
            throw ValidationException(FilterReason.InvalidPayload, "item.id")
        }
        val clientId = reader.getNonBlankString("item", "clientId") ?: reader.getNonBlankString("clientId")
        val effectiveItemId = itemId ?: topLevelItemId
        val turnId = common.questionId ?: reader.getNonBlankString("turnId") ?: reader.getNonBlankString("item", "turnId") ?: return null
        // Stable id precedence is the item id, else userMessage:turn:clientId, else
        // userMessage:turn. Example: no ids, clientId c7, turn t1 gives userMessage:t1:c7; no id
        // and no clientId gives userMessage:t1.
        return ItemIdentity(
            turnId = turnId,
            stableId = effectiveItemId ?: clientId?.let { "userMessage:$turnId:$it" } ?: "userMessage:$turnId",
            itemId = effectiveItemId,
            clientId = clientId,
            cardId = reader.getNonBlankString("item", "cardId") ?: reader.getNonBlankString("cardId"),
            type = itemType
        )
    }

    /**
     * Always returns a Filtered UnsupportedItem frame. When metadata.event is in noopEventNames a
     * tag is added: generationProgress gives ppt_stream_updated_noop:event=generationProgress.
     * copy builds a new set, so the shared set stays unchanged.
     */
    private fun mapItemUpdatedNoop(common: Common, reader: JsonReader, method: RpcMethod): FrameOutcome {
        val event = reader.getNonBlankString("metadata", "event")
        return mapUnsupported(
            common.copy(
                diagnostics = if (event in noopEventNames) {
                    common.diagnostics + "ppt_stream_updated_noop:event=$event"
                } else {
                    common.diagnostics
                }
            ),
            method.wireName,
            Outcome.Filtered(FilterReason.UnsupportedItem)
        )
    }

    /**
     * Maps item/started. A userMessage takes a special path: a qualifying forwarded message
     * becomes ItemCompleted, otherwise it becomes an order anchor or a Drop. Other types pass the
     * method gate, identity parsing, the artifact-binding check, content building and a second
     * gate on the built item's family.
     */
    private fun mapItemStarted(
        common: Common,
        reader: JsonReader,
        method: String,
        diagnostics: MutableSet<String>
    ): FrameOutcome {
        val type = reader.getNonBlankString("item", "type") ?: reader.getNonBlankString("type")
        val event = reader.getNonBlankString("item", "metadata", "event")
        val outcome = CodeEventMapper.resolveMethod(method, ItemNotificationKind.Started, CodeEventMapper.familyForLabel(type), type)
        // userMessage is exempt from this first gate, so it reaches the user-message handling even
        // when resolveMethod would not render it.
        if (outcome !is Outcome.Render && type != "userMessage") {
            return mapUnsupported(common, method, outcome)
        }
        // A started userMessage that meets every condition in userMessageFromItem is emitted as
        // ItemCompleted at once. If any condition fails, null comes back and mapping continues
        // below.
        if (type == "userMessage") {
            userMessageFromItem(common, reader, method, diagnostics)?.let { completed -> return completed.toResult() }
        }
        // parseUserMessageIdentity is tried first so a userMessage gets its own stable id. For
        // other types it returns null and the generic parser runs.
        val identity = parseUserMessageIdentity(common, reader)
            ?: parseItemIdentity(common, reader, method)
            ?: throw ValidationException(FilterReason.MissingIdentity, "item.identity")
        // publishArtifactBinding in item.metadata.event filters the start with a noop tag. The
        // check sits after identity parsing, so the filtered frame carries the item's turn, id and
        // type.
        if (event in artifactBindingEventNames) {
            val noopDiagnostics = common.diagnostics + "ppt_stream_started_noop:event=$event"
            return mapUnsupported(
                common.copy(diagnostics = noopDiagnostics),
                method,
                identity,
                Outcome.Filtered(FilterReason.UnsupportedItem)
            )
        }
        // A userMessage start emits no item content, only an order anchor keyed by its clientId.
        // Without a clientId the frame is dropped with reason
        // server_user_message_order_anchor_missing_client_id. The anchor's order is the delivery
        // offset, so it is null when delivery has none.
        if (identity.type == "userMessage") {
            val anchor = identity.clientId?.takeIf { !it.isBlank() }
                ?: return FrameOutcome.Drop(
                    sessionId = common.sessionId,
                    turnId = identity.turnId,
                    requestId = common.requestId,
                    method = method,
                    itemId = identity.itemId ?: identity.stableId,
                    type = identity.type,
                    offset = common.offset,
                    source = common.source,
                    replay = common.replay,
                    deliveryScope = common.deliveryScope,
                    deliveryReplayable = common.deliveryReplayable,
                    reason = "server_user_message_order_anchor_missing_client_id",
                    diagnostics = diagnostics + "server_user_message_order_anchor_missing_client_id"
                )
            return LandeMexSessionEvent.UserMessageOrderAnchor(
                sessionId = common.sessionId,
                questionId = common.questionId,
                requestId = common.requestId,
                turnId = identity.turnId,
                stableId = identity.stableId,
                itemId = identity.itemId,
                clientId = anchor,
                method = method,
                order = common.offset,
                source = common.source,
                offset = common.offset,
                replay = common.replay,
                deliveryScope = common.deliveryScope,
                deliveryReplayable = common.deliveryReplayable,
                diagnostics = diagnostics + "server_user_message_order_anchor"
            ).toResult()
        }
        // Start content is built leniently, so missing text fields become null. It is then gated
        // again by the content family.
        val item = mapStartedItemContent(identity, reader)
        val itemOutcome = CodeEventMapper.resolveMethod(method, ItemNotificationKind.Started, item.family(), identity.type)
        if (itemOutcome !is Outcome.Render) return mapUnsupported(common, method, identity, itemOutcome)
        return LandeMexSessionEvent.ItemStarted(
            sessionId = common.sessionId,
            questionId = common.questionId,
            requestId = common.requestId,
            turnId = identity.turnId,
            stableId = identity.stableId,
            itemId = identity.itemId,
            clientId = identity.clientId,
            cardId = identity.cardId,
            method = method,
            type = identity.type,
            display = reader.readTool("item", "display"),
            item = item,
            source = common.source,
            offset = common.offset,
            replay = common.replay,
            deliveryScope = common.deliveryScope,
            deliveryReplayable = common.deliveryReplayable,
            diagnostics = diagnostics
        ).toResult()
    }

    /**
     * Builds ItemCompleted for a user message forwarded from the server. Returns null unless every
     * check passes: the replay gate renders for this source; item is an object of type
     * userMessage; item.id and item.clientId are present and equal; a turn id resolves;
     * TurnSubmission accepts the pair; and the first content element is a text part with non-blank
     * text.
     */
    private fun userMessageFromItem(
        common: Common,
        reader: JsonReader,
        method: String,
        diagnostics: MutableSet<String>
    ): LandeMexSessionEvent.ItemCompleted? {
        val outcome = CodeEventMapper.resolveReplayItem(method, common.source)
        if (outcome !is Outcome.Render) return null
        val item = reader.getObject("item") ?: return null
        if (item.getPrimitiveString("type") != "userMessage") return null
        val itemId = reader.getNonBlankString("item", "id") ?: return null
        val clientId = reader.getNonBlankString("item", "clientId") ?: return null
        // Example: id m1 with clientId m1 passes, while id m1 with clientId c1 returns null.
        if (itemId != clientId) return null
        val turnId = (common.questionId?.takeIf { !it.isBlank() })
            ?: reader.getNonBlankString("turnId")
            ?: reader.getNonBlankString("item", "turnId")
            ?: return null
        // The stable id and client id come from the accepted submission, not the raw params, so
        // the event uses the submission's user message key.
        val submission = when (val decision = TurnSubmission.of(turnId, clientId)) {
            is ReviewDecision.Accepted -> decision.value
            is ReviewDecision.Rejected -> return null
        }
        // Only content[0] is read, so a leading non-text part makes this return null even if a
        // later part holds text. Whitespace-only text also returns null.
        val text = ((item["content"] as? JsonArray)?.firstOrNull() as? JsonObject)
            ?.takeIf { it.getPrimitiveString("type") == "text" }
            ?.getString("text")
            ?.takeIf { it.trim().isNotEmpty() }
            ?: return null
        // Attachments and template facts come from item.metadata. Missing metadata gives no
        // attachments and no template.
        val displayFacts = buildUserMessageFacts(item.getJsonObject("metadata"))
        return LandeMexSessionEvent.ItemCompleted(
            sessionId = common.sessionId,
            questionId = common.questionId,
            requestId = common.requestId,
            turnId = submission.turnId,
            stableId = submission.userMessageKey,
            itemId = itemId,
            clientId = submission.submittedUserMessageId,
            cardId = item.getPrimitiveString("cardId"),
            method = method,
            type = "userMessage",
            display = reader.readTool("item", "display"),
            item = ThreadItem.UserMessage(text = text, summary = item.getPrimitiveString("summary"), displayFacts = displayFacts),
            kind = ItemEventOrigin.ForwardedUserMessage,
            order = common.offset,
            source = common.source,
            offset = common.offset,
            replay = common.replay,
            deliveryScope = common.deliveryScope,
            deliveryReplayable = common.deliveryReplayable,
            diagnostics = diagnostics
        )
    }

    /**
     * Maps snapshot notifications through the same two gates as completed items, using the
     * Snapshot kind. Content is built strictly by mapItemContent, so missing required fields fail
     * the frame.
     */
    private fun mapItemSnapshot(
        common: Common,
        reader: JsonReader,
        method: String,
        diagnostics: MutableSet<String>
    ): FrameOutcome {
        val type = reader.getNonBlankString("item", "type") ?: reader.getNonBlankString("type")
        val family = CodeEventMapper.familyForLabel(type)
        val methodOutcome = CodeEventMapper.resolveMethod(method, ItemNotificationKind.Snapshot, family, type)
        if (methodOutcome !is Outcome.Render) return mapUnsupported(common, method, methodOutcome)
        val identity = parseItemIdentity(common, reader, method)
            ?: throw ValidationException(FilterReason.MissingIdentity, "item.identity")
        // An email draft snapshot without an item id is filtered as InvalidPayload instead of
        // falling back to the stable id.
        if (methodOutcome.family == ItemFamily.EmailDraft && identity.itemId.isNullOrBlank()) {
            return mapUnsupported(common, method, identity, Outcome.Filtered(FilterReason.InvalidPayload))
        }
        // A webSearch snapshot goes through the strict branch of mapItemContent and throws when
        // query or results are missing. A completed webSearch is dropped instead.
        val item = mapItemContent(identity, reader)
        val contentOutcome = CodeEventMapper.resolveMethod(method, ItemNotificationKind.Snapshot, item.family(), identity.type)
        if (contentOutcome !is Outcome.Render) return mapUnsupported(common, method, identity, contentOutcome)
        // For an email draft the event's cardId is the draft's own cardId. For other items it is
        // the identity cardId, else the item id.
        return LandeMexSessionEvent.ItemSnapshot(
            sessionId = common.sessionId,
            questionId = common.questionId,
            requestId = common.requestId,
            turnId = identity.turnId,
            stableId = identity.stableId,
            itemId = identity.itemId,
            method = method,
            type = identity.type,
            display = reader.readTool("item", "display"),
            item = item,
            snapshotKind = if (item is ThreadItem.EmailDraft) ItemEventOrigin.ItemSnapshotEmailDraft else null,
            source = common.source,
            offset = common.offset,
            replay = common.replay,
            deliveryScope = common.deliveryScope,
            deliveryReplayable = common.deliveryReplayable,
            diagnostics = diagnostics,
            cardId = if (item is ThreadItem.EmailDraft) item.cardId else identity.cardId ?: identity.itemId
        ).toResult()
    }

    /**
     * Maps item/completed. userMessage is handled only by userMessageFromItem and is filtered as
     * InvalidPayload when that returns null, using item.id and the question id. webSearch is
     * checked by buildWebSearch and dropped when invalid; every other type goes through
     * mapItemContent.
     */
    private fun mapItemCompleted(
        common: Common,
        reader: JsonReader,
        method: String,
        diagnostics: MutableSet<String>
    ): FrameOutcome {
        val type = reader.getNonBlankString("item", "type") ?: reader.getNonBlankString("type")
        if (type == "userMessage") {
            return userMessageFromItem(common, reader, method, diagnostics)?.toResult()
                ?: FrameOutcome.Filtered(
                    sessionId = common.sessionId,
                    turnId = common.questionId,
                    requestId = common.requestId,
                    method = method,
                    itemId = reader.getNonBlankString("item", "id"),
                    type = type,
                    offset = common.offset,
                    source = common.source,
                    replay = common.replay,
                    deliveryScope = common.deliveryScope,
                    deliveryReplayable = common.deliveryReplayable,
                    reason = FilterReason.InvalidPayload,
                    diagnostics = diagnostics
                )
        }

        // The first gate uses the family of the raw type. The second gate, after the content is
        // built, uses the built item's family.
        val outcome = CodeEventMapper.resolveMethod(method, ItemNotificationKind.Completed, CodeEventMapper.familyForLabel(type), type)
        if (outcome !is Outcome.Render) return mapUnsupported(common, method, outcome)
        val identity = parseItemIdentity(common, reader, method)
            ?: throw ValidationException(FilterReason.MissingIdentity, "item.identity")
        // Because completed webSearch items are routed here, the throwing webSearch branch of
        // mapItemContent is reached only from snapshots.
        val item = if (identity.type == "webSearch") {
            when (val search = buildWebSearch(reader)) {
                is LandeMexWebSearchOutcome.Accepted -> search.content
                is LandeMexWebSearchOutcome.Drop -> {
                    // The tag goes into the shared set, so it also shows up in any outcome built
                    // later from common.diagnostics. Example: missing results gives
                    // code_native_item_dropped:type=webSearch:reason=missing_results.
                    diagnostics += "code_native_item_dropped:type=webSearch:reason=${search.reason}"
                    return FrameOutcome.Drop(
                        sessionId = common.sessionId,
                        turnId = identity.turnId,
                        requestId = common.requestId,
                        method = method,
                        itemId = identity.itemId ?: identity.stableId,
                        type = identity.type,
                        offset = common.offset,
                        source = common.source,
                        replay = common.replay,
                        deliveryScope = common.deliveryScope,
                        deliveryReplayable = common.deliveryReplayable,
                        reason = search.reason,
                        diagnostics = diagnostics
                    )
                }
            }
        } else {
            mapItemContent(identity, reader)
        }
        val itemOutcome = CodeEventMapper.resolveMethod(method, ItemNotificationKind.Completed, item.family(), identity.type)
        if (itemOutcome !is Outcome.Render) return mapUnsupported(common, method, identity, itemOutcome)
        // Seven item kinds are marked LiveItemCompleted. Any other kind, such as a plan, user
        // message or email draft, gets a null kind.
        val completionKind = when (item) {
            is ThreadItem.AgentMessage,
            is ThreadItem.Reasoning,
            is ThreadItem.CommandExecution,
            is ThreadItem.FileChange,
            is ThreadItem.AltavikArtifact,
            is ThreadItem.WebSearch,
            is ThreadItem.McpToolCall -> ItemEventOrigin.LiveItemCompleted
            else -> null
        }
        return LandeMexSessionEvent.ItemCompleted(
            sessionId = common.sessionId,
            questionId = common.questionId,
            requestId = common.requestId,
            turnId = identity.turnId,
            stableId = identity.stableId,
            itemId = identity.itemId,
            clientId = identity.clientId,
            cardId = identity.cardId,
            method = method,
            type = identity.type,
            display = reader.readTool("item", "display"),
            item = item,
            kind = completionKind,
            source = common.source,
            offset = common.offset,
            replay = common.replay,
            deliveryScope = common.deliveryScope,
            deliveryReplayable = common.deliveryReplayable,
            diagnostics = diagnostics
        ).toResult()
    }

    /**
     * Wraps a parsed patch as ItemDelta. A null patch throws and is filtered with the path patch.
     * The first gate uses the family of the wire method and the second the family of the item's
     * type label, so a delta can pass the first gate and still be filtered for its item type.
     */
    private fun mapItemDelta(
        common: Common,
        reader: JsonReader,
        method: String,
        patch: ItemEvent?,
        diagnostics: MutableSet<String>
    ): FrameOutcome {
        patch ?: throw ValidationException(FilterReason.InvalidPayload, "patch")
        // If fromWire returns null, the method family is null, and resolveMethod decides what that
        // means.
        val methodFamily = RpcMethod.fromWire(method)?.let { CodeEventMapper.familyForMethod(it) }
        val deltaOutcome = CodeEventMapper.resolveMethod(method, ItemNotificationKind.Delta, methodFamily)
        if (deltaOutcome !is Outcome.Render) return mapUnsupported(common, method, deltaOutcome)
        val identity = parseItemIdentity(common, reader, method)
            ?: throw ValidationException(FilterReason.MissingIdentity, "item.identity")
        val itemOutcome = CodeEventMapper.resolveMethod(
            method,
            ItemNotificationKind.Delta,
            CodeEventMapper.familyForLabel(identity.type),
            identity.type
        )
        if (itemOutcome !is Outcome.Render) return mapUnsupported(common, method, identity, itemOutcome)
        return LandeMexSessionEvent.ItemDelta(
            sessionId = common.sessionId,
            questionId = common.questionId,
            requestId = common.requestId,
            turnId = identity.turnId,
            stableId = identity.stableId,
            itemId = identity.itemId,
            clientId = identity.clientId,
            cardId = identity.cardId,
            method = method,
            type = identity.type,
            display = reader.readTool("item", "display"),
            patch = patch,
            source = common.source,
            offset = common.offset,
            replay = common.replay,
            deliveryScope = common.deliveryScope,
            deliveryReplayable = common.deliveryReplayable,
            diagnostics = diagnostics
        ).toResult()
    }

    /**
     * Reads an index field and calls build only when the index lies in 0..1000. A missing or
     * out-of-range index gives null without calling build.
     */
    private fun indexedEvent(reader: JsonReader, key: String, build: (Int) -> ItemEvent?): ItemEvent? {
        val index = reader.getLong(key).toContentIndex() ?: return null
        return build(index)
    }

    /**
     * metadata.event selects the patch: page gives a page delta with optional textDelta,
     * refreshPage a refresh with no text, and anything else a plain text delta. Both page kinds
     * need metadata.pageNum in 1..1000, so pageNum 0 makes the patch null. Total pages are read
     * for both page kinds.
     */
    private fun parseArtifactDelta(reader: JsonReader): ItemEvent? {
        val event = reader.getNonBlankString("metadata", "event")
        val totalPages = reader.readTotalPages()
        if (event == "page") {
            val page = reader.getLong("metadata", "pageNum").toPageNumber() ?: return null
            return ItemEvent.AltavikArtifactPageDelta(page, reader.getString("textDelta"), totalPages)
        }
        if (event == "refreshPage") {
            val page = reader.getLong("metadata", "pageNum").toPageNumber() ?: return null
            return ItemEvent.AltavikArtifactPageRefresh(page, totalPages)
        }
        return reader.getString("textDelta")?.let { ItemEvent.AltavikArtifactTextDelta(it) }
    }

    /**
     * Takes the first present count, in the order listed, that fits 0..Int.MAX_VALUE. Example:
     * progress.total -1 and metadata.totalPages 12 gives 12, because -1 is skipped. With no
     * candidate in range the result is null.
     */
    private fun JsonReader.readTotalPages(): Int? =
        listOfNotNull(
            getLong("progress", "total"),
            getLong("item", "progress", "total"),
            getLong("metadata", "totalPages"),
            getLong("metadata", "total_pages"),
            getLong("item", "metadata", "totalPages"),
            getLong("item", "metadata", "total_pages")
        ).firstOrNull { it in 0L..Int.MAX_VALUE.toLong() }?.toInt()

    /**
     * Content and summary indexes are capped at 1000, and 0 is valid.
     */
    private fun Long?.toContentIndex(): Int? = this?.takeIf { it in 0L..1000L }?.toInt()

    /**
     * Page numbers start at one: 1..1000 is accepted, while 0 and 1001 give null.
     */
    private fun Long?.toPageNumber(): Int? = this?.takeIf { it in 1L..1000L }?.toInt()

    /**
     * Strict content builder for completed and snapshot items. Required text, lists and the
     * changes array throw ValidationException with their dotted path when missing or of the wrong
     * type. An unknown label throws UnsupportedItem with the path item.type.
     */
    private fun mapItemContent(identity: ItemIdentity, reader: JsonReader): ThreadItem =
        when (identity.type) {
            "userMessage" -> ThreadItem.UserMessage(
                text = reader.readRequiredText("item", "text"),
                summary = reader.getNonBlankString("item", "summary")
            )
            "agentMessage" -> ThreadItem.AgentMessage(reader.readRequiredText("item", "text"))
            "reasoning" -> ThreadItem.Reasoning(
                summary = reader.readList("item", "summary"),
                content = reader.readList("item", "content")
            )
            "commandExecution" -> ThreadItem.CommandExecution(
                aggregatedOutput = reader.readRequiredText("item", "aggregatedOutput"),
                terminalInteractionSummary = reader.getNonBlankString("item", "terminalInteractionSummary")
            )
            "fileChange" -> ThreadItem.FileChange(
                patch = null,
                summary = reader.getNonBlankString("item", "display", "summary"),
                changeCount = reader.readArrayLengthOf("item", "changes")
            )
            "webSearch" -> {
                // query and results are both mandatory here. Any result read other than a value
                // throws with the path item.results.
                val query = reader.getNonBlankString("item", "query")
                    ?: throw ValidationException(FilterReason.InvalidPayload, "item.query")
                when (val results = reader.readInt("item", "results")) {
                    is FieldRead.Value -> ThreadItem.WebSearch(query = query, resultCount = results.value)
                    FieldRead.Invalid, FieldRead.Missing ->
                        throw ValidationException(FilterReason.InvalidPayload, "item.results")
                }
            }
            "plan" -> ThreadItem.Plan(
                text = reader.getNonBlankString("item", "text"),
                summary = reader.getNonBlankString("item", "summary")
            )
            "mcpToolCall" -> buildMcpToolCall(reader, true)
            "altavikArtifact" -> mapAltavikArtifact(identity, reader, true)
            "emailDraft" -> mapEmailDraft(identity, reader)
            else -> throw ValidationException(FilterReason.UnsupportedItem, "item.type")
        }

    /**
     * Lenient content builder for started items. Most text fields may be missing and become null,
     * but still throw when present with the wrong type. commandExecution still needs
     * aggregatedOutput, reasoning needs both lists and fileChange needs the changes array.
     * emailDraft has no branch here and throws UnsupportedItem.
     */
    private fun mapStartedItemContent(identity: ItemIdentity, reader: JsonReader): ThreadItem =
        when (identity.type) {
            "mcpToolCall" -> buildMcpToolCall(reader, false)
            "agentMessage" -> ThreadItem.AgentMessage(reader.readStringRequiredText("item", "text"))
            "webSearch" -> ThreadItem.WebSearch(
                query = reader.readStringRequiredText("item", "query"),
                resultCount = reader.getIntOrNull("item", "results")
            )
            "reasoning" -> ThreadItem.Reasoning(
                summary = reader.readList("item", "summary"),
                content = reader.readList("item", "content")
            )
            "plan" -> ThreadItem.Plan(text = null)
            "altavikArtifact" -> mapAltavikArtifact(identity, reader, false)
            "fileChange" -> ThreadItem.FileChange(
                patch = null,
                summary = reader.getNonBlankString("item", "display", "summary"),
                changeCount = reader.readArrayLengthOf("item", "changes")
            )
            "commandExecution" -> ThreadItem.CommandExecution(
                aggregatedOutput = reader.readRequiredText("item", "aggregatedOutput")
            )
            else -> throw ValidationException(FilterReason.UnsupportedItem, "item.type")
        }

    /**
     * Reads an email draft from item, accepting snake-case, camel-case and a few alias keys per
     * field. Booleans default to false and operate status to 0. Address lists are split on commas
     * and semicolons.
     */
    private fun mapEmailDraft(identity: ItemIdentity, reader: JsonReader): ThreadItem.EmailDraft {
        // Only 0..3 is kept: operate_status 2 gives 2, while 7 or a missing field gives 0.
        val operateStatus = reader.readLongVariants("item", "operate_status", "operateStatus")
            ?.toInt()
            ?.takeIf { it in 0..3 }
            ?: 0
        // The draft's cardId is the item id, else the stable id.
        return ThreadItem.EmailDraft(
            cardId = identity.itemId ?: identity.stableId,
            draftId = reader.readNonBlankVariants("item", "draft_id", "draftId"),
            connector = reader.getNonBlankString("item", "connector"),
            status = reader.getNonBlankString("item", "status"),
            tool = reader.readNonBlankVariants("item", "tool"),
            threadId = reader.readNonBlankVariants("item", "thread_id", "threadId", "email_thread_id", "provider_thread_id"),
            messageId = reader.readNonBlankVariants("item", "message_id", "messageId"),
            gmailMessageId = reader.readNonBlankVariants("item", "gmail_message_id", "gmailMessageId"),
            sessionId = reader.readNonBlankVariants("item", "session_id", "sessionId"),
            sourceToolCallId = reader.readNonBlankVariants("item", "source_tool_call_id", "sourceToolCallId"),
            to = reader.readAddressList("item", "to"),
            cc = reader.readAddressList("item", "cc"),
            bcc = reader.readAddressList("item", "bcc"),
            subject = reader.readStringVariants("item", "subject"),
            bodyText = reader.readStringVariants("item", "body_text", "bodyText", "body"),
            bodyPreview = reader.readStringVariants("item", "body_preview", "bodyPreview"),
            bodyTruncated = reader.readBooleanVariants("item", "body_truncated", "bodyTruncated") ?: false,
            requiresUserConfirmation = reader.readBooleanVariants("item", "requires_user_confirmation", "requiresUserConfirmation") ?: false,
            operateStatus = operateStatus,
            sentStatus = reader.readNonBlankVariants("item", "sent_status", "sentStatus"),
            revision = reader.readLongVariants("item", "revision", "draft_revision")
        )
    }

    // Each key is tried as written, then without underscores and with its first letter upper-cased.
    private fun variantKey(key: String): String = key.replace("_", "").replaceFirstChar { it.uppercase() }

    /**
     * Returns the first non-blank value, trying each key as written and then its variant before
     * moving on. Example: keys thread_id and threadId probe thread_id, ThreadId, threadId, then
     * ThreadId.
     */
    private fun JsonReader.readNonBlankVariants(prefix: String, vararg keys: String): String? {
        for (key in keys) {
            val value = getNonBlankString(prefix, key) ?: getNonBlankString(prefix, variantKey(key))
            if (value != null) return value
        }
        return null
    }

    /**
     * Same probing order, but it takes whatever getString returns, without the non-blank filter
     * used for identifiers.
     */
    private fun JsonReader.readStringVariants(prefix: String, vararg keys: String): String? {
        for (key in keys) {
            val value = getString(prefix, key) ?: getString(prefix, variantKey(key))
            if (value != null) return value
        }
        return null
    }

    /**
     * A missing or non-boolean value at one key falls through to the next candidate. The result is
     * null when none reads as a boolean.
     */
    private fun JsonReader.readBooleanVariants(prefix: String, vararg keys: String): Boolean? {
        for (key in keys) {
            val value = readOptionalBoolean(prefix, key) ?: readOptionalBoolean(prefix, variantKey(key))
            if (value != null) return value
        }
        return null
    }

    /**
     * Returns the first value getLong can read. For the revision field that is revision, Revision,
     * draft_revision, then DraftRevision.
     */
    private fun JsonReader.readLongVariants(prefix: String, vararg keys: String): Long? {
        for (key in keys) {
            val value = getLong(prefix, key) ?: getLong(prefix, variantKey(key))
            if (value != null) return value
        }
        return null
    }

    /**
     * Accepts an array of strings or a single primitive. Each string is split on commas and
     * semicolons, trimmed, and blank pieces are removed. Example: ["ann; bo", "cy"] gives ann, bo,
     * cy. Non-string array elements are skipped, and an object gives an empty list.
     */
    private fun JsonReader.readAddressList(vararg path: String): List<String> {
        val value = getRaw(*path) ?: return emptyList()
        if (value is JsonArray) {
            return value.flatMap { element ->
                (element as? JsonPrimitive)
                    ?.takeIf { it.isString }
                    ?.contentOrNull
                    ?.split(',', ';')
                    ?: emptyList()
            }.map { it.trim() }.filter { !it.isBlank() }
        }
        // A JsonNull is a JsonPrimitive with null content, so it ends up as an empty list here. A
        // number primitive is kept as its text.
        if (value is JsonPrimitive) {
            return (value.contentOrNull ?: "").split(',', ';').map { it.trim() }.filter { !it.isBlank() }
        }
        return emptyList()
    }

    /**
     * Checks a completed web search without throwing. A missing query or results field, or results
     * that do not read as an int, gives a Drop with reason missing_query, missing_results or
     * invalid_results.
     */
    private fun buildWebSearch(reader: JsonReader): LandeMexWebSearchOutcome {
        val query = reader.getNonBlankString("item", "query")
            ?: return LandeMexWebSearchOutcome.Drop("missing_query")
        return when (val results = reader.readInt("item", "results")) {
            is FieldRead.Value -> LandeMexWebSearchOutcome.Accepted(
                ThreadItem.WebSearch(query = query, resultCount = results.value)
            )
            FieldRead.Missing -> LandeMexWebSearchOutcome.Drop("missing_results")
            FieldRead.Invalid -> LandeMexWebSearchOutcome.Drop("invalid_results")
        }
    }

    /**
     * Shared by started and completed items. When the flag is true a missing status becomes
     * completed; when it is false the status stays null. readOnlyHint is null unless
     * item.readOnlyHint is a boolean.
     */
    private fun buildMcpToolCall(reader: JsonReader, readOnlyHintEnabled: Boolean): ThreadItem.McpToolCall =
        ThreadItem.McpToolCall(
            server = reader.getNonBlankString("item", "server"),
            tool = reader.getNonBlankString("item", "tool"),
            displayName = reader.getNonBlankString("item", "display_name") ?: reader.getNonBlankString("item", "displayName"),
            status = reader.getNonBlankString("item", "status") ?: readOnlyHintEnabled.takeIf { it }?.let { "completed" },
            arguments = reader.getObject("item", "arguments"),
            result = reader.getObject("item", "result"),
            error = reader.getObject("item", "error"),
            appContext = reader.getRaw("item", "appContext"),
            mcpAppResourceUri = reader.getNonBlankString("item", "mcpAppResourceUri"),
            pluginId = reader.getNonBlankString("item", "pluginId"),
            readOnlyHint = reader.readOptionalBoolean("item", "readOnlyHint")
        )

    /**
     * Completed and snapshot calls pass true, started calls pass false. With true, artifactId is
     * required and wrong-typed optional strings read as null. With false, artifactId may be
     * missing but any string field of the wrong type throws. fileUrl shape errors throw only when
     * true.
     */
    private fun mapAltavikArtifact(
        identity: ItemIdentity,
        reader: JsonReader,
        strictNumericMetadata: Boolean
    ): ThreadItem.AltavikArtifact {
        val metadata = reader.getObject("item", "metadata")
        val item = reader.getObject("item")
        val fileType = reader.readItemString(strictNumericMetadata, "fileType")
        val artifactType = reader.readItemString(strictNumericMetadata, "artifactType")
        val artifactId = if (strictNumericMetadata) {
            reader.getNonBlankString("item", "artifactId") ?: throw ValidationException(FilterReason.InvalidPayload, "item.artifactId")
        } else {
            reader.readStringRequiredText("item", "artifactId")
        }
        val artifactVersionId = reader.readItemString(strictNumericMetadata, "artifactVersionId")
        val title = reader.readItemString(strictNumericMetadata, "title")
        val artifactFileUrls = parseFileUrls(item, strictNumericMetadata)
        val kind = ThreadItem.AltavikArtifact.resolveType(artifactType, fileType)
        val documentFormat = kind.toDocumentFormat()
        // A document stream is attached only when the resolved artifact kind maps to a document
        // format. Its content is item.content, else item.text, else an empty string, with sequence
        // 0, a live source and isFinal false.
        val documentStream = documentFormat?.let { format ->
            LandeMexDocumentStream(
                format = format,
                content = item?.getString("content") ?: item?.getString("text").orEmpty(),
                sequence = 0,
                source = SourceKind.Live,
                isFinal = false
            )
        }
        // PPT facts exist only for Ppt artifacts. A started item is never completed or final. A
        // completed one is final when it has an artifact id, a version id or at least one file
        // url.
        val pptFacts = if (kind == ArtifactType.Ppt) {
            LandeMexPptStreamFacts(
                title = title,
                totalPages = reader.readTotalPages(),
                isCompleted = strictNumericMetadata,
                isFinal = strictNumericMetadata && (
                    !artifactId.isNullOrBlank() ||
                        !artifactVersionId.isNullOrBlank() ||
                        artifactFileUrls.isNotEmpty()
                    )
            )
        } else null
        return ThreadItem.AltavikArtifact(
            id = identity.itemId ?: identity.stableId,
            artifactId = artifactId,
            artifactVersionId = artifactVersionId,
            metadata = metadata?.toMetadataMap(),
            title = title,
            artifactType = artifactType,
            status = reader.readItemString(strictNumericMetadata, "status"),
            workspacePath = reader.readItemString(strictNumericMetadata, "workspacePath"),
            path = reader.readItemString(strictNumericMetadata, "path"),
            previewUrl = reader.readItemString(strictNumericMetadata, "previewUrl"),
            pdfUrl = reader.readItemString(strictNumericMetadata, "pdfUrl"),
            fileUrls = artifactFileUrls,
            zipUrl = reader.readItemString(strictNumericMetadata, "zipUrl"),
            fileType = fileType,
            viewType = reader.readItemString(strictNumericMetadata, "viewType"),
            posterId = reader.readItemString(strictNumericMetadata, "posterId"),
            posterPageId = reader.readItemString(strictNumericMetadata, "posterPageId"),
            pptStyle = reader.readItemString(strictNumericMetadata, "pptStyle"),
            renderMode = reader.readItemString(strictNumericMetadata, "renderMode"),
            isNanoPpt = item?.getBooleanValue("isNanoPpt"),
            usedNanoBanana = item?.getBooleanValue("usedNanoBanana"),
            imageWidth = reader.getLong("item", "width"),
            imageHeight = reader.getLong("item", "height"),
            videoMetadata = metadata?.parseVideoMetadata(),
            pptStreamFacts = pptFacts,
            metadataKeys = describeKeys(metadata, "metadata"),
            content = documentStream?.content,
            documentStream = documentStream,
            softInterceptCode = softInterceptSignalParser.parseSoftInterceptCode(item),
            softInterceptInfo = softInterceptSignalParser.parseSoftInterceptInfo(item)
        )
    }

    /**
     * In completed mode a missing or wrong-typed value is null. In started mode a missing value is
     * null but a wrong-typed one throws with its path.
     */
    private fun JsonReader.readItemString(completed: Boolean, key: String): String? =
        if (completed) readOptionalString("item", key) else readStringRequiredText("item", key)

    /**
     * Normalises item.fileUrl. An absent value or JsonNull gives an empty list. A non-blank string
     * gives one entry with index 0 and no notes. An array maps each object to its url, index and
     * notes, and entries with a blank url are removed.
     */
    private fun parseFileUrls(item: JsonObject?, strict: Boolean): List<LandeMexAltavikArtifactFileUrl> {
        val value = item?.get("fileUrl") ?: return emptyList()
        if (value is JsonNull) return emptyList()
        if (value is JsonPrimitive && value.isString) {
            val url = (value.contentOrNull ?: "").takeIf { !it.isBlank() }
            return url?.let { listOf(LandeMexAltavikArtifactFileUrl(it, 0, null)) } ?: emptyList()
        }
        // Any other shape, such as a number or an object, throws in strict mode and is ignored
        // otherwise.
        val entries = value as? JsonArray ?: run {
            if (strict) throw ValidationException(FilterReason.InvalidPayload, "item.fileUrl")
            return emptyList()
        }
        // In strict mode a non-object element or a blank url throws. In lenient mode such elements
        // drop out through the null and blank-url filters. Example, lenient: [{url:a},{url:""},3]
        // gives one entry for a.
        return entries.map { element ->
            val entry = element as? JsonObject
            if (entry == null) {
                if (strict) throw ValidationException(FilterReason.InvalidPayload, "item.fileUrl")
                null
            } else {
                val url = entry.getPrimitiveString("url")
                if (strict && url.isNullOrBlank()) {
                    throw ValidationException(FilterReason.InvalidPayload, "item.fileUrl.url")
                }
                LandeMexAltavikArtifactFileUrl(url ?: "", entry.getInt("index"), entry.getString("notes"))
                    .takeIf { !it.url.isBlank() }
            }
        }.filterNotNull()
    }

    /**
     * Builds display facts from a user message's metadata: input_attachments parsed and
     * deduplicated, plus the first template object.
     */
    private fun buildUserMessageFacts(metadata: JsonObject?): LandeMexUserMessageDisplayFacts {
        val attachments = (metadata?.get("input_attachments") as? JsonArray)
            ?.mapNotNull { element -> (element as? JsonObject)?.let { parseInputAttachment(it) } }
            ?.let { dedupeAttachments(it) }
            ?: emptyList()
        return LandeMexUserMessageDisplayFacts(attachments, metadata?.let { parseTemplateFact(it) })
    }

    // Keeps the first attachment for each file url, url, file id or id.
    private fun dedupeAttachments(attachments: List<LandeMexInputAttachment>): List<LandeMexInputAttachment> {
        val seen = LinkedHashSet<String>()
        return attachments.filter { attachment ->
            val key = attachment.fileUrl?.trim()?.takeIf { !it.isBlank() }
                ?: attachment.url?.trim()?.takeIf { !it.isBlank() }
                ?: attachment.fileId?.trim()?.takeIf { !it.isBlank() }
                ?: attachment.id?.trim()?.takeIf { !it.isBlank() }
            // Entries with no usable key are all kept. Example: two attachments with fileUrl u1
            // keep only the first. An attachment whose only key is url u1 also collides with them,
            // because keys from different fields share one set.
            key == null || seen.add(key)
        }
    }

    /**
     * An attachment needs id or file_id, or it is skipped. Each snake-case field falls back to its
     * plain counterpart: only file_id f9 gives id f9 and fileId f9.
     */
    private fun parseInputAttachment(json: JsonObject): LandeMexInputAttachment? {
        val id = json.getPrimitiveString("id") ?: json.getPrimitiveString("file_id") ?: return null
        val name = json.getPrimitiveString("name") ?: json.getPrimitiveString("file_name")
        val type = json.getPrimitiveString("type") ?: json.getPrimitiveString("file_type")
        val url = json.getPrimitiveString("url") ?: json.getPrimitiveString("file_url")
        return LandeMexInputAttachment(
            id,
            json.getPrimitiveString("file_id") ?: id,
            name,
            json.getPrimitiveString("file_name") ?: name,
            type,
            json.getPrimitiveString("file_type") ?: type,
            json.getPrimitiveString("ref_type"),
            json.getPrimitiveString("display_count"),
            url,
            json.getPrimitiveString("file_url") ?: url,
            json.getPrimitiveString("preview_url"),
            json.getPrimitiveString("thumbnail_url"),
            json.getPrimitiveString("screen_url")
        )
    }

    /**
     * Picks the first object in metadata.objects whose template equals 1 and that has a non-blank
     * id or file_id. Returns null when objects is missing or no object qualifies. The cover image
     * tries template_first_image, then cover, then image_list.first_image.
     */
    private fun parseTemplateFact(metadata: JsonObject): LandeMexUserTemplateDisplayFact? {
        val objects = metadata["objects"] as? JsonArray ?: return null
        val template = objects.firstOrNull { element ->
            val candidate = element as? JsonObject ?: return@firstOrNull false
            candidate.getInt("template") == 1 && (
                !candidate.getPrimitiveString("id").isNullOrBlank() ||
                    !candidate.getPrimitiveString("file_id").isNullOrBlank()
                )
        } as? JsonObject ?: return null
        val id = template.getPrimitiveString("id") ?: template.getPrimitiveString("file_id") ?: return null
        return LandeMexUserTemplateDisplayFact(
            id,
            template.getPrimitiveString("name") ?: template.getPrimitiveString("file_name"),
            template.getPrimitiveString("file_type") ?: template.getPrimitiveString("type"),
            template.getPrimitiveString("url") ?: template.getPrimitiveString("content"),
            template.getPrimitiveString("template_first_image")
                ?: template.getPrimitiveString("cover")
                ?: template.getJsonObject("image_list")?.getPrimitiveString("first_image"),
            template.getInt("template_type"),
            template.getPrimitiveString("template_type_l2")
        )
    }

    /**
     * Maps an emitted post-run card from the envelope projection. Returns null, so dispatch
     * filters the frame, when there is no projection or card type or the type is not handled. Once
     * the type matches, any missing field or projection/card conflict throws
     * ProtocolViolationException, which map reports as HardFailure.
     */
    private fun mapPostRunProjection(
        envelope: LandeMexOutboundEnvelope,
        common: Common,
        diagnostics: Set<String>
    ): FrameOutcome? {
        val projection = envelope.projection ?: return null
        val cardType = projection.getPrimitiveString("cardType") ?: return null
        if (cardType != "recommend_follow_up" && cardType != "skill_suggestion") return null
        val cardId = projection.getPrimitiveString("cardId")
            ?: throw ProtocolViolationException("missing post run projection identity")
        val card = projection["card"] as? JsonObject
            ?: throw ProtocolViolationException("missing post run projection card")
        // card_id and card_type inside the card are optional, but when present they must equal the
        // projection's values.
        val payloadCardId = card.getPrimitiveString("card_id")
        if (payloadCardId != null && payloadCardId != cardId) {
            throw ProtocolViolationException("post run projection identity conflict")
        }
        val payloadCardType = card.getPrimitiveString("card_type")
        if (payloadCardType != null && payloadCardType != cardType) {
            throw ProtocolViolationException("post run projection type conflict")
        }
        val data = card["data"] as? JsonObject
            ?: throw ProtocolViolationException("missing post run projection data")
        // The envelope's question id is the only turn source here; params are not consulted.
        val turnId = common.questionId
            ?: throw ProtocolViolationException("missing post run turn identity")
        // A skill suggestion needs an operateStatus on the projection that agrees with
        // card.operate_status when that is given. It also needs an upstream card id in
        // card.metadata and six required strings in data. actionId reuses the turn id.
        val suggestion = if (cardType == "skill_suggestion") {
            val operateStatus = projection.getInt("operateStatus")
                ?: throw ProtocolViolationException("missing skill suggestion operate status")
            val payloadOperateStatus = card.getInt("operate_status")
            if (payloadOperateStatus != null && payloadOperateStatus != operateStatus) {
                throw ProtocolViolationException("skill suggestion operate status conflict")
            }
            val upstreamCardId = card.getJsonObject("metadata")
                ?.getPrimitiveString("upstream_card_id")
                ?: throw ProtocolViolationException("missing skill suggestion upstream identity")
            SuggestionCard.SkillSuggestion(
                sessionId = common.sessionId,
                turnId = turnId,
                localCardId = cardId,
                actionId = turnId,
                requestId = common.requestId,
                title = data.getRequiredString("title", "skill suggestion title"),
                description = data.getRequiredString("description", "skill suggestion description"),
                actionQuery = data.getRequiredString("action_query", "skill suggestion action query"),
                skillName = data.getRequiredString("skill_name", "skill suggestion skill name"),
                targetSkillName = data.getRequiredString("target_skill_name", "skill suggestion target skill name"),
                kind = data.getRequiredString("kind", "skill suggestion kind"),
                operateStatus = operateStatus,
                upstreamMethod = RpcMethod.ItemAltavikEmit.wireName,
                upstreamCardId = upstreamCardId
            )
        } else {
            // A follow-up card needs data queries, and a null from getQueries is a hard failure.
            SuggestionCard.RecommendFollowUp(
                sessionId = common.sessionId,
                turnId = turnId,
                cardId = cardId,
                suggestions = data.getQueries()
                    ?: throw ProtocolViolationException("invalid follow up projection queries")
            )
        }
        return LandeMexSessionEvent.PostRunProjectionReceived(
            sessionId = common.sessionId,
            questionId = common.questionId,
            requestId = common.requestId,
            card = suggestion,
            method = RpcMethod.ItemAltavikEmit.wireName,
            source = common.source,
            offset = common.offset,
            replay = common.replay,
            deliveryScope = common.deliveryScope,
            deliveryReplayable = common.deliveryReplayable,
            diagnostics = diagnostics
        ).toResult()
    }

    /**
     * Takes the server request id from requestId, serverRequestId or id, and always wraps it as a
     * string id. Without one the frame is filtered as InvalidPayload with a missing server request
     * id tag. For both routed methods the filtered method label is serverRequest/resolved.
     */
    private fun mapServerRequestResolved(
        common: Common,
        payload: JsonObject?,
        payloadRoot: JsonObject?,
        diagnostics: MutableSet<String>
    ): FrameOutcome {
        val serverRequestId = payload.getJsonContent("requestId")
            ?: payload.getJsonContent("serverRequestId")
            ?: payload.getJsonContent("id")
            ?: return invalidPayloadResult(common, "serverRequest/resolved", "missing server request id", diagnostics)
        val requestId = JsonRpcId.StringId(serverRequestId)
        val card = UserInputParser.parseResolvedCard(requestId, payload, payloadRoot)
        return LandeMexSessionEvent.ServerRequestResolved(
            sessionId = common.sessionId,
            requestId = requestId,
            card = card,
            turnId = common.questionId,
            source = common.source,
            offset = common.offset,
            replay = common.replay,
            deliveryScope = common.deliveryScope,
            deliveryReplayable = common.deliveryReplayable,
            diagnostics = diagnostics
        ).toResult()
    }

    /**
     * Resolves an error in priority order: a soft intercept, only when a turn id is known; then an
     * error the classifier recognises; then a generic AppServerErrorReported. The turn id prefers
     * params turnId, then questionId, then the envelope question id. All three events carry
     * common.diagnostics, the shared set.
     */
    private fun mapError(
        payload: JsonObject?,
        common: Common,
        reader: JsonReader
    ): FrameOutcome {
        val turnId = reader.getNonBlankString("turnId") ?: reader.getNonBlankString("questionId") ?: common.questionId
        // With no turn id a soft intercept signal is ignored and the frame falls through to the
        // classifier. checkNotNull cannot fail, because of the takeIf.
        softInterceptSignalParser.parseSoftIntercept(payload, "error")?.takeIf { turnId != null }?.let { softIntercept ->
            return LandeMexSessionEvent.SoftInterceptReached(
                sessionId = common.sessionId,
                questionId = common.questionId,
                requestId = common.requestId,
                turnId = checkNotNull(turnId),
                cardId = softIntercept.cardId,
                method = softIntercept.method,
                reason = softIntercept.reason,
                message = softIntercept.message,
                codexErrorInfo = softIntercept.codexErrorInfo,
                willRetry = softIntercept.willRetry,
                softInterceptInfo = softIntercept.softInterceptInfo,
                source = common.source,
                offset = common.offset,
                replay = common.replay,
                deliveryScope = common.deliveryScope,
                deliveryReplayable = common.deliveryReplayable,
                diagnostics = common.diagnostics
            ).toResult()
        }
        // The code is the classifier's message, else the params message, else reason, else
        // appserver_error.
        transientErrorClassifier.fromJsonObject(payload)?.let { appServerError ->
            val code = appServerError.message
                ?: reader.getNonBlankString("message")
                ?: reader.getNonBlankString("reason")
                ?: "appserver_error"
            return LandeMexSessionEvent.AppServerError(
                sessionId = common.sessionId,
                questionId = common.questionId,
                requestId = common.requestId,
                turnId = turnId,
                cardId = appServerError.cardId,
                code = code,
                retryable = appServerError.retryable,
                willRetry = appServerError.willRetry,
                hint = appServerError.hint,
                source = common.source,
                offset = common.offset,
                replay = common.replay,
                deliveryScope = common.deliveryScope,
                deliveryReplayable = common.deliveryReplayable,
                diagnostics = common.diagnostics
            ).toResult()
        }
        // Generic fallback with defaults: code appserver_error and message app-server error when
        // they are absent. details is set only when message has non-blank text.
        return LandeMexSessionEvent.AppServerErrorReported(
            sessionId = common.sessionId,
            questionId = common.questionId,
            requestId = common.requestId,
            turnId = turnId,
            code = reader.getNonBlankString("code") ?: "appserver_error",
            message = reader.getNonBlankString("message") ?: "app-server error",
            details = reader.getString("message")?.takeIf { !it.trim().isBlank() },
            fatal = reader.readOptionalBoolean("display"),
            source = common.source,
            offset = common.offset,
            replay = common.replay,
            deliveryScope = common.deliveryScope,
            deliveryReplayable = common.deliveryReplayable,
            diagnostics = common.diagnostics
        ).toResult()
    }

    /**
     * A parse failure does not filter the frame. Default params holding only the session id are
     * used, so the event still goes out, with the turn id from the envelope and no reason.
     */
    private fun mapRuntimeStopped(
        payload: JsonObject?,
        common: Common,
        diagnostics: MutableSet<String>
    ): FrameOutcome {
        val params = sidebandParamsParser.parseRuntimeStoppedParams(payload) ?: RuntimeStoppedParams(sessionId = common.sessionId)
        val turnId = params.turnId ?: common.questionId
        return LandeMexSessionEvent.RuntimeStopped(
            sessionId = common.sessionId,
            questionId = common.questionId,
            requestId = common.requestId,
            turnId = turnId,
            reason = params.reason,
            source = common.source,
            offset = common.offset,
            replay = common.replay,
            deliveryScope = common.deliveryScope,
            deliveryReplayable = common.deliveryReplayable,
            diagnostics = diagnostics
        ).toResult()
    }

    /**
     * Same default-on-failure rule. A missing code and message become runtime_error and
     * code-native runtime error.
     */
    private fun mapRuntimeError(
        payload: JsonObject?,
        common: Common,
        diagnostics: MutableSet<String>
    ): FrameOutcome {
        val params = sidebandParamsParser.parseRuntimeErrorParams(payload) ?: RuntimeErrorParams(sessionId = common.sessionId)
        return LandeMexSessionEvent.RuntimeError(
            sessionId = common.sessionId,
            questionId = common.questionId,
            requestId = common.requestId,
            turnId = params.turnId ?: common.questionId,
            code = params.code ?: "runtime_error",
            message = params.message ?: "code-native runtime error",
            source = common.source,
            offset = common.offset,
            replay = common.replay,
            deliveryScope = common.deliveryScope,
            deliveryReplayable = common.deliveryReplayable,
            diagnostics = diagnostics
        ).toResult()
    }

    /**
     * On a parse failure the event is still emitted, with the offset fields taken from the default
     * params.
     */
    private fun mapReplayGap(
        payload: JsonObject?,
        common: Common,
        diagnostics: MutableSet<String>
    ): FrameOutcome {
        val params = sidebandParamsParser.parseReplayGapParams(payload) ?: ReplayGapParams(sessionId = common.sessionId)
        return LandeMexSessionEvent.ReplayGap(
            sessionId = common.sessionId,
            questionId = common.questionId,
            requestId = common.requestId,
            requestedAfterOffset = params.requestedAfterOffset,
            lowOffset = params.lowOffset,
            highOffset = params.highOffset,
            source = common.source,
            offset = common.offset,
            replay = common.replay,
            deliveryScope = common.deliveryScope,
            deliveryReplayable = common.deliveryReplayable,
            diagnostics = diagnostics
        ).toResult()
    }

    /**
     * Unlike the other sideband mappers, a session context that cannot be parsed is a HardFailure
     * tagged session_context_parse_failure.
     */
    private fun mapSessionContext(payload: JsonObject?, common: Common, diagnostics: Set<String>): FrameOutcome {
        val parsed = sidebandParamsParser.parseSessionContextParams(payload)
            ?: return FrameOutcome.HardFailure("session context parse failure", diagnostics + "session_context_parse_failure")
        return LandeMexSessionEvent.SessionContextReceived(
            sessionId = common.sessionId,
            sessionContext = parsed.toSessionContext(),
            source = common.source,
            offset = common.offset,
            replay = common.replay,
            deliveryScope = common.deliveryScope,
            deliveryReplayable = common.deliveryReplayable,
            diagnostics = diagnostics
        ).toResult()
    }

    /**
     * A blank title becomes null, and the agent profile is attached only when it has a name or an
     * avatar.
     */
    private fun SessionContextParams.toSessionContext(): LandeMexSessionContext {
        val profile = LandeMexAgentProfile(
            agentProfile?.getPrimitiveString("name"),
            agentProfile?.getPrimitiveString("avatar")
        )
        return LandeMexSessionContext(
            sessionId,
            title?.takeIf { !it.isBlank() },
            agentId,
            modelProvider,
            createdAt,
            model,
            isArchived,
            projectId,
            profile.takeIf { it.name != null || it.avatar != null }
        )
    }

    /**
     * The turn id prefers the envelope question id over the parsed params, and a different params
     * turn id only adds turn_id_identity_conflict. Question and request ids follow the same
     * envelope-first rule. With no turn id anywhere the frame is filtered as InvalidPayload.
     */
    private fun mapTurnContext(payload: JsonObject?, common: Common, diagnostics: MutableSet<String>, fallbackReader: JsonReader): FrameOutcome {
        val fallback = sidebandParamsParser.parseTurnContextParams(payload) ?: TurnContextParams()
        val fallbackTurnId = fallback.turnId
        val turnId = common.questionId ?: fallbackTurnId
            ?: return invalidPayloadResult(common, "altavik/turn/context", "missing turnId", diagnostics)
        if (common.questionId != null && fallbackTurnId != null && common.questionId != fallbackTurnId) {
            diagnostics += "turn_id_identity_conflict"
        }
        // The parsed header receives the delivery offset and source as arguments.
        val projectHeader = fallbackReader.getObject("projectHeader")?.getProjectHeader(common.offset, common.source)
        // model is the non-blank model, else the non-blank llmName. projectHeaderTitle tries the
        // parsed header's title, then projectHeader.title, then a key summary such as
        // projectHeader.keys=icon,title.
        return LandeMexSessionEvent.TurnContextReceived(
            sessionId = common.sessionId,
            questionId = common.questionId ?: fallback.questionId,
            requestId = common.requestId ?: fallback.requestId,
            turnId = turnId,
            turnContext = LandeMexTurnContext(
                turnId = turnId,
                questionId = common.questionId ?: fallback.questionId,
                requestId = common.requestId ?: fallback.requestId,
                model = fallback.model?.takeIf { !it.isBlank() } ?: fallback.llmName?.takeIf { !it.isBlank() },
                reasoningEffort = fallback.reasoningEffort,
                backend = fallback.backend,
                projectHeaderTitle = projectHeader?.title
                    ?: fallbackReader.getNonBlankString("projectHeader", "title")
                    ?: describeKeys(fallbackReader.getObject("projectHeader"), "projectHeader")
            ),
            projectHeader = projectHeader,
            source = common.source,
            offset = common.offset,
            replay = common.replay,
            deliveryScope = common.deliveryScope,
            deliveryReplayable = common.deliveryReplayable,
            diagnostics = diagnostics
        ).toResult()
    }

    /**
     * TurnPlanParser does the plan parsing and turn identity checks. Accepted becomes a snapshot
     * event using the parser's turn, thread and diagnostics. Rejected becomes an InvalidPayload
     * filter carrying the parser's diagnostics instead of the shared set.
     */
    private fun mapTurnPlanUpdated(
        payload: JsonObject?,
        common: Common,
        reader: JsonReader,
        diagnostics: Set<String>
    ): FrameOutcome {
        val parsed = TurnPlanParser.parsePlanSnapshot(
            sessionId = common.sessionId,
            turnId = common.questionId,
            payloadTurnId = reader.getNonBlankString("turnId"),
            payload = payload,
            inheritedDiagnostics = diagnostics
        )
        return when (parsed) {
            is TurnResult.Accepted -> LandeMexSessionEvent.TurnPlanSnapshotUpdated(
                sessionId = common.sessionId,
                questionId = common.questionId,
                requestId = common.requestId,
                turnId = parsed.turnId,
                threadId = parsed.threadId,
                explanation = parsed.explanation,
                steps = parsed.steps,
                source = common.source,
                offset = common.offset,
                replay = common.replay,
                deliveryScope = common.deliveryScope,
                deliveryReplayable = common.deliveryReplayable,
                diagnostics = parsed.diagnostics
            ).toResult()
            is TurnResult.Rejected -> mapUnsupported(common.copy(diagnostics = parsed.diagnostics), RpcMethod.TurnPlanUpdated.wireName, Outcome.Filtered(FilterReason.InvalidPayload))
        }
    }

    /**
     * Turn id precedence is the envelope question id, then turn.id, then turnId. Only a different
     * turn.id adds turn_id_conflict, and the envelope id is kept. Example: question q1 with
     * turn.id q2 gives turnId q1 plus the tag.
     */
    private fun mapTurnStarted(common: Common, reader: JsonReader, diagnostics: MutableSet<String>): FrameOutcome {
        val turnIdFromItem = reader.getNonBlankString("turn", "id")
        val turnId = common.questionId ?: turnIdFromItem ?: reader.getNonBlankString("turnId")
            ?: return invalidPayloadResult(common, "turn/started", "missing turn id", diagnostics)
        if (common.questionId != null && turnIdFromItem != null && common.questionId != turnIdFromItem) {
            diagnostics += "turn_id_conflict"
        }
        return LandeMexSessionEvent.TurnStarted(
            sessionId = common.sessionId,
            questionId = common.questionId,
            requestId = common.requestId,
            turnId = turnId,
            status = reader.getNonBlankString("turn", "status") ?: reader.getNonBlankString("status"),
            source = common.source,
            offset = common.offset,
            replay = common.replay,
            deliveryScope = common.deliveryScope,
            deliveryReplayable = common.deliveryReplayable,
            diagnostics = diagnostics
        ).toResult()
    }

    /**
     * Same turn id rules as turn/started. A soft intercept signal in the payload takes precedence
     * and replaces the TurnCompleted event. Status and error fields prefer the nested turn object
     * over the top-level ones.
     */
    private fun mapTurnCompleted(payload: JsonObject?, common: Common, reader: JsonReader, diagnostics: MutableSet<String>): FrameOutcome {
        val turnIdFromCompleted = reader.getNonBlankString("turn", "id")
        val turnId = common.questionId ?: turnIdFromCompleted ?: reader.getNonBlankString("turnId")
            ?: return invalidPayloadResult(common, "turn/completed", "missing turn id", diagnostics)
        if (common.questionId != null && turnIdFromCompleted != null && common.questionId != turnIdFromCompleted) {
            diagnostics += "turn_id_conflict"
        }
        softInterceptSignalParser.parseSoftIntercept(payload, "turn/completed")?.let { softIntercept ->
            return LandeMexSessionEvent.SoftInterceptReached(
                sessionId = common.sessionId,
                questionId = common.questionId,
                requestId = common.requestId,
                turnId = turnId,
                cardId = softIntercept.cardId,
                method = softIntercept.method,
                reason = softIntercept.reason,
                message = softIntercept.message,
                codexErrorInfo = softIntercept.codexErrorInfo,
                willRetry = softIntercept.willRetry,
                softInterceptInfo = softIntercept.softInterceptInfo,
                source = common.source,
                offset = common.offset,
                replay = common.replay,
                deliveryScope = common.deliveryScope,
                deliveryReplayable = common.deliveryReplayable,
                diagnostics = diagnostics
            ).toResult()
        }
        return LandeMexSessionEvent.TurnCompleted(
            sessionId = common.sessionId,
            questionId = common.questionId,
            requestId = common.requestId,
            turnId = turnId,
            status = reader.getNonBlankString("turn", "status") ?: reader.getNonBlankString("status"),
            errorCode = reader.getNonBlankString("turn", "error", "code") ?: reader.getNonBlankString("error", "code"),
            errorMessage = reader.getNonBlankString("turn", "error", "message") ?: reader.getNonBlankString("error", "message"),
            source = common.source,
            offset = common.offset,
            replay = common.replay,
            deliveryScope = common.deliveryScope,
            deliveryReplayable = common.deliveryReplayable,
            diagnostics = diagnostics
        ).toResult()
    }

    /**
     * tokenUsage.total must be an object or the frame is a HardFailure; each of the three counts
     * inside is optional. The turn id prefers params over the envelope.
     */
    private fun mapTokenUsageUpdated(common: Common, reader: JsonReader, diagnostics: Set<String>): FrameOutcome {
        reader.getObject("tokenUsage", "total")
            ?: throw ProtocolViolationException("missing token usage total")
        val turnId = reader.getNonBlankString("turnId") ?: common.questionId
        return LandeMexSessionEvent.TokenUsageUpdated(
            sessionId = common.sessionId,
            questionId = common.questionId,
            requestId = common.requestId,
            usage = LandeMexTokenUsageState(
                turnId = turnId,
                inputTokens = reader.getLong("tokenUsage", "total", "inputTokens"),
                outputTokens = reader.getLong("tokenUsage", "total", "outputTokens"),
                totalTokens = reader.getLong("tokenUsage", "total", "totalTokens")
            ),
            source = common.source,
            offset = common.offset,
            replay = common.replay,
            deliveryScope = common.deliveryScope,
            deliveryReplayable = common.deliveryReplayable,
            diagnostics = diagnostics
        ).toResult()
    }

    /**
     * The turn id prefers params turnId over the envelope question id, the reverse of
     * turn/started. With neither, the frame is filtered as InvalidPayload.
     */
    private fun mapTurnTimedOut(common: Common, reader: JsonReader, diagnostics: Set<String>): FrameOutcome {
        val turnId = reader.getNonBlankString("turnId") ?: common.questionId
            ?: return invalidPayloadResult(common, "altavik/turn/timedOut", "missing turn id", diagnostics)
        return LandeMexSessionEvent.TurnTimedOut(
            sessionId = common.sessionId,
            questionId = common.questionId,
            requestId = common.requestId,
            turnId = turnId,
            message = reader.getNonBlankString("message"),
            source = common.source,
            offset = common.offset,
            replay = common.replay,
            deliveryScope = common.deliveryScope,
            deliveryReplayable = common.deliveryReplayable,
            diagnostics = diagnostics
        ).toResult()
    }

    /**
     * Turn id comes from the parsed params, else the envelope, and with neither the frame is
     * filtered. When parsing fails, default params with only the session id are used. The reason
     * prefers state.reason over the top-level reason, and cardId falls back to the raw cardId in
     * params.
     */
    private fun mapBillingLimitReached(
        payload: JsonObject?,
        common: Common,
        diagnostics: MutableSet<String>,
        fallbackReader: JsonReader
    ): FrameOutcome {
        val params = sidebandParamsParser.parseBillingLimitReachedParams(payload) ?: BillingLimitReachedParams(sessionId = common.sessionId)
        val turnId = params.turnId ?: common.questionId
            ?: return invalidPayloadResult(common, "altavik/billing/limitReached", "missing turn id", diagnostics)
        // Status and the recharge flag are derived from the state object, which may be null here.
        val status = params.state.billingStatusOf()
        return LandeMexSessionEvent.BillingLimitReached(
            sessionId = common.sessionId,
            questionId = common.questionId,
            requestId = common.requestId,
            turnId = turnId,
            reason = params.state?.getContentString("reason") ?: params.reason,
            recoverable = params.recoverable,
            cardId = params.cardId ?: fallbackReader.getNonBlankString("cardId"),
            stateSummary = describeKeys(params.state, "state"),
            rechargeButtonEnabled = params.state.getRechargeButtonEnabled(),
            status = status,
            source = common.source,
            offset = common.offset,
            replay = common.replay,
            deliveryScope = common.deliveryScope,
            deliveryReplayable = common.deliveryReplayable,
            diagnostics = diagnostics
        ).toResult()
    }

    /**
     * Each failure here is a HardFailure: a missing goal, objective or revision, a goal threadId
     * for another session, or an unknown status. goalId falls back to the goal's threadId.
     */
    private fun mapThreadGoalUpdated(common: Common, reader: JsonReader, diagnostics: MutableSet<String>): FrameOutcome {
        val goal = reader.getObject("goal") ?: throw ProtocolViolationException("missing goal")
        // The goal reader is given the same diagnostics set as the outer reader.
        val goalReader = JsonReader(goal, diagnostics)
        val goalThreadId = goalReader.getNonBlankString("threadId")
        if (goalThreadId != null && goalThreadId != common.sessionId) {
            throw ProtocolViolationException("goal threadId mismatch")
        }
        val goalId = goalReader.getNonBlankString("id") ?: goalThreadId ?: throw ProtocolViolationException("missing goal identity")
        val objective = goalReader.getNonBlankString("objective") ?: throw ProtocolViolationException("missing goal objective")
        // When revision is present it alone decides, and updatedAt is read only if the revision
        // key is absent. So a revision that reads as null fails the frame even when updatedAt
        // exists.
        val revision = (if (goal.containsKey("revision")) goalReader.getLong("revision") else goalReader.getLong("updatedAt"))
            ?: throw ProtocolViolationException("missing goal revision")
        val status = goalReader.getNonBlankString("status")?.toGoalStatus() ?: throw ProtocolViolationException("unsupported goal status")
        // Thread id order is goal.threadId, then top-level threadId, then the session id.
        val threadId = goalThreadId ?: reader.getNonBlankString("threadId") ?: common.sessionId
        return LandeMexSessionEvent.GoalChanged(
            sessionId = common.sessionId,
            questionId = common.questionId,
            requestId = common.requestId,
            event = GoalEvent.Updated(LandeMexGoalState(common.sessionId, threadId, goalId, objective, status, revision)),
            method = RpcMethod.ThreadGoalUpdated.wireName,
            source = common.source,
            offset = common.offset,
            replay = common.replay,
            deliveryScope = common.deliveryScope,
            deliveryReplayable = common.deliveryReplayable,
            diagnostics = diagnostics
        ).toResult()
    }

    /**
     * Clearing never fails: threadId defaults to the session id and the revision may be null.
     */
    private fun mapThreadGoalCleared(common: Common, reader: JsonReader, diagnostics: Set<String>): FrameOutcome {
        val threadId = reader.getNonBlankString("threadId") ?: common.sessionId
        return LandeMexSessionEvent.GoalChanged(
            sessionId = common.sessionId,
            questionId = common.questionId,
            requestId = common.requestId,
            event = GoalEvent.Cleared(common.sessionId, threadId, reader.getLong("revision")),
            method = RpcMethod.ThreadGoalCleared.wireName,
            source = common.source,
            offset = common.offset,
            replay = common.replay,
            deliveryScope = common.deliveryScope,
            deliveryReplayable = common.deliveryReplayable,
            diagnostics = diagnostics
        ).toResult()
    }

    /**
     * Maps a widget creation. itemId is required, and turnId falls back to the envelope question
     * id; if either is missing it throws MissingIdentity. loadingMessages and interactiveLinkUrl
     * are read softly, adding a diagnostic instead of failing. The gate uses the Completed kind
     * with the interactiveWidget label.
     */
    private fun mapInteractiveWidget(
        common: Common,
        reader: JsonReader,
        method: String,
        diagnostics: MutableSet<String>,
        fallbackPayload: JsonObject?,
    ): FrameOutcome {
        val itemId = reader.getNonBlankString("itemId")
            ?: throw ValidationException(FilterReason.MissingIdentity, "itemId")
        val turnId = reader.getNonBlankString("turnId") ?: common.questionId
            ?: throw ValidationException(FilterReason.MissingIdentity, "turnId")
        val loadingMessagesRead = reader.readStringList("loadingMessages")
        // Missing gives an empty list quietly. A wrong shape gives an empty list plus
        // invalid_loading_messages. loadingMessagesProvided later records whether a value was
        // read, even an empty one.
        val loadingMessages = when (loadingMessagesRead) {
            is FieldRead.Value -> loadingMessagesRead.value
            FieldRead.Missing -> emptyList()
            FieldRead.Invalid -> {
                diagnostics += "invalid_loading_messages"
                emptyList()
            }
        }
        // Records only whether params has the key, whatever its value. If the key is there but no
        // http link results, invalid_interactive_link_url is added. Example: interactiveLinkUrl "
        // " trims to empty, so the link is null and the tag is added.
        val interactiveLinkRaw = fallbackPayload != null && fallbackPayload.containsKey("interactiveLinkUrl")
        val safeLink = reader.getString("interactiveLinkUrl")?.trim()?.takeIf(String::isNotEmpty)?.asHttpUrl()
        if (safeLink == null && interactiveLinkRaw) diagnostics += "invalid_interactive_link_url"
        val widget = ThreadItem.InteractiveWidget(
            sessionId = reader.getNonBlankString("sessionId") ?: common.sessionId,
            threadId = reader.getNonBlankString("threadId") ?: common.sessionId,
            turnId = turnId,
            itemId = itemId,
            cardId = reader.getNonBlankString("cardId"),
            widgetId = reader.getNonBlankString("widgetId"),
            title = reader.getString("title"),
            widgetType = reader.getNonBlankString("widgetType"),
            persistent = reader.readOptionalBoolean("persistChoice"),
            status = reader.getNonBlankString("state"),
            readonly = reader.readOptionalBoolean("readonly"),
            loadingMessages = loadingMessages,
            safeLinkUrl = safeLink,
            loadingMode = reader.getLong("mode")
        )
        // A rendered outcome supplies the canonical card type. A non-render outcome filters the
        // frame without identity details.
        val family = CodeEventMapper.resolveMethod(
            method,
            ItemNotificationKind.Completed,
            widget.family(),
            "interactiveWidget"
        )
        if (family !is Outcome.Render) return mapUnsupported(common, method, family)
        return LandeMexSessionEvent.InteractiveWidgetCreated(
            sessionId = common.sessionId,
            questionId = common.questionId,
            requestId = common.requestId,
            turnId = turnId,
            stableId = interactiveWidgetKey(turnId, itemId),
            itemId = itemId,
            cardId = widget.cardId,
            method = method,
            cardType = family.canonicalCardType,
            widget = widget,
            loadingMessagesProvided = loadingMessagesRead is FieldRead.Value,
            nativeLinkTrusted = interactiveLinkRaw,
            source = common.source,
            offset = common.offset,
            replay = common.replay,
            deliveryScope = common.deliveryScope,
            deliveryReplayable = common.deliveryReplayable,
            diagnostics = diagnostics
        ).toResult()
    }

    /**
     * Builds a Filtered InvalidPayload frame whose diagnostics are a new set with the reason text
     * added. A null reason adds an empty string entry.
     */
    private fun invalidPayloadResult(
        common: Common,
        method: String,
        reason: String?,
        diagnostics: Set<String>
    ): FrameOutcome.Filtered = mapUnsupported(
        common.copy(diagnostics = diagnostics + (reason ?: "")),
        method,
        Outcome.Filtered(FilterReason.InvalidPayload)
    )

    /**
     * Filter without item identity: turnId is the envelope question id, and itemId and type are
     * null. The reason comes from a Filtered outcome, else UnsupportedItem.
     */
    private fun mapUnsupported(common: Common, method: String, outcome: Outcome): FrameOutcome.Filtered =
        FrameOutcome.Filtered(
            sessionId = common.sessionId,
            turnId = common.questionId,
            requestId = common.requestId,
            method = method,
            itemId = null,
            type = null,
            offset = common.offset,
            source = common.source,
            replay = common.replay,
            deliveryScope = common.deliveryScope,
            deliveryReplayable = common.deliveryReplayable,
            reason = (outcome as? Outcome.Filtered)?.reason ?: FilterReason.UnsupportedItem,
            diagnostics = common.diagnostics
        )

    /**
     * Same as the overload above, but the turn, item id and type come from the parsed identity.
     */
    private fun mapUnsupported(common: Common, method: String, identity: ItemIdentity, outcome: Outcome): FrameOutcome.Filtered =
        FrameOutcome.Filtered(
            sessionId = common.sessionId,
            turnId = identity.turnId,
            requestId = common.requestId,
            method = method,
            itemId = identity.itemId,
            type = identity.type,
            offset = common.offset,
            source = common.source,
            replay = common.replay,
            deliveryScope = common.deliveryScope,
            deliveryReplayable = common.deliveryReplayable,
            reason = (outcome as? Outcome.Filtered)?.reason ?: FilterReason.UnsupportedItem,
            diagnostics = common.diagnostics
        )

    private fun LandeMexSessionEvent.toResult(): FrameOutcome = FrameOutcome.Mapped(this)

    // Summarises the sorted key names of an object, capped at 320 characters.
    private fun describeKeys(json: JsonObject?, label: String): String? {
        // Example: {b:1,a:2} with label state gives state.keys=a,b. A null or empty object gives
        // null.
        val keys = (json?.keys ?: emptySet()).sorted()
        if (keys.isEmpty()) return null
        return "$label.keys=${keys.joinToString(",")}".take(320)
    }

    /**
     * Missing and Invalid both become null.
     */
    private fun FieldRead<Boolean>.toBoolean(): Boolean? = (this as? FieldRead.Value<Boolean>)?.value

    /**
     * A missing value and a non-boolean value are both treated as null.
     */
    private fun JsonReader.readOptionalBoolean(vararg path: String): Boolean? =
        when (val read = getBoolean(*path)) {
            is FieldRead.Value -> read.value
            FieldRead.Missing, FieldRead.Invalid -> null
        }

    /**
     * Lenient string read: missing and wrong-typed values both give null.
     */
    private fun JsonReader.readOptionalString(vararg path: String): String? =
        when (val read = readString(*path)) {
            is FieldRead.Value -> read.value
            FieldRead.Missing -> null
            FieldRead.Invalid -> null
        }

    /**
     * Optional but typed: a missing value gives null, while a present value of the wrong type
     * throws with the dotted path, e.g. item.text.
     */
    private fun JsonReader.readStringRequiredText(vararg path: String): String? =
        when (val read = readString(*path)) {
            is FieldRead.Value -> read.value
            FieldRead.Missing -> null
            FieldRead.Invalid -> throw ValidationException(FilterReason.InvalidPayload, path.joinToString("."))
        }

    /**
     * Mandatory string: a missing or wrong-typed value throws with the dotted path.
     */
    private fun JsonReader.readRequiredText(vararg path: String): String =
        when (val read = readString(*path)) {
            is FieldRead.Value -> read.value
            FieldRead.Invalid, FieldRead.Missing ->
                throw ValidationException(FilterReason.InvalidPayload, path.joinToString("."))
        }

    /**
     * Missing and invalid lists both throw, so a reasoning item without summary or content is
     * filtered even when it is only starting.
     */
    private fun JsonReader.readList(vararg path: String): List<String> =
        when (val read = readTextList(*path)) {
            is FieldRead.Value -> read.value
            FieldRead.Invalid, FieldRead.Missing ->
                throw ValidationException(FilterReason.InvalidPayload, path.joinToString("."))
        }

    /**
     * Returns only the array size. When getArray yields null, it throws with the path, e.g.
     * item.changes.
     */
    private fun JsonReader.readArrayLengthOf(vararg path: String): Int =
        getArray(*path)?.size ?: throw ValidationException(FilterReason.InvalidPayload, path.joinToString("."))

    companion object {
        // Artifact update events that get a noop tag. Any other event is filtered without one.
        private val noopEventNames = setOf("generationStart", "generationProgress", "completionEvent", "publishArtifactBinding")
        // Events that filter an item start; they are a subset of the noop names.
        private val artifactBindingEventNames = setOf("publishArtifactBinding")
    }
}
