/*
 * Turns one decoded JSON-RPC frame into a single InboundMessage variant and attaches every
 * protocol violation found along the way. collectViolations seeds a mutable set with
 * envelope-level problems. classify then adds branch-specific violations to that same set before
 * returning, so each result carries the full set. Frames are checked in a fixed order: malformed
 * requests or responses are rejected first, then frames with a method are dispatched by whether
 * the method is known and what kind it is, and frames without a method are treated as responses
 * keyed on id, result and error.
 */
package app.chatv2.landemex

import com.altavik.shared.chatv2.landemex.domain.LandeMexJsonRpcError
import com.altavik.shared.chatv2.landemex.domain.LandeMexOutboundJsonRpcMessage
import kotlinx.serialization.json.JsonNull

/**
 * Classifies one decoded JSON-RPC frame into exactly one inbound classification, together with
 * the protocol violations detected on it.
 */
class MessageClassifier {
    /**
     * @return the exactly-one [InboundMessage] plus every [ProtocolViolation] detected on the frame.
     */
    fun classify(message: LandeMexOutboundJsonRpcMessage): InboundMessage {
        // Step 1 — envelope-level violations.
        val violations = collectViolations(message).toMutableSet()
        val id = message.id
        // False both when the id is absent and when it is present but fails isScalar; later
        // branches use hasIdKey to tell these two cases apart.
        val idIsScalar = id != null && id.isScalar()

        // Step 2 — invalid requests / invalid responses.
        if (message.hasMethod()) {
            // A method-bearing frame that also has a result or error key, or a version other than
            // "2.0", is rejected before any method lookup; its id is passed on only when scalar,
            // otherwise null.
            if (message.jsonrpc != "2.0" || message.hasResultKey() || message.hasErrorKey()) {
                return InboundMessage.InvalidRequest(id = id.takeIf { it?.isScalar() == true }, diagnostics = violations)
            }
        } else if (message.hasResultKey() || message.hasErrorKey()) {
            // Example: {"jsonrpc":"2.0","id":1,"result":1,"error":{}} has both keys and becomes
            // InvalidResponse; an error key whose value did not decode (error == null) is rejected
            // the same way.
            val invalid =
                message.jsonrpc != "2.0" ||
                    (message.hasResultKey() && message.hasErrorKey()) ||
                    (message.hasErrorKey() && message.error == null)
            if (invalid) {
                return InboundMessage.InvalidResponse(id = id.takeIf { it?.isScalar() == true }, diagnostics = violations)
            }
        }

        // Step 3 — dispatch priority.
        if (message.hasMethod()) {
            // Relies on hasMethod implying a non-null method; if it did not, checkNotNull would
            // throw IllegalStateException.
            val method = checkNotNull(message.method)
            val known = RpcMethod.fromWireName(method)
            // Only methods whose kind is ServerRequest take this branch; known methods of other
            // kinds fall through to step 5, and unknown names to step 6.
            if (known != null && known.kind == RpcMessageKind.ServerRequest) {
                // Step 4 — request classification; only ToolRequestUserInput is handled as a server request.
                if (known != RpcMethod.ToolRequestUserInput) {
                    // Every server-request method except ToolRequestUserInput is reported as
                    // unsupported when it carries a scalar id, and as RequestWithoutId otherwise.
                    return if (idIsScalar) {
                        InboundMessage.UnsupportedServerRequest(id = checkNotNull(message.id), method = method, diagnostics = violations)
                    } else {
                        violations.add(ProtocolViolation.ServerRequestMissingId)
                        // invalidId is true when an id key exists but its value is not scalar, and
                        // false when the id is absent.
                        InboundMessage.RequestWithoutId(method = known, params = message.params, invalidId = message.hasIdKey(), diagnostics = violations)
                    }
                }
                // A params key that did not decode to an object makes the request
                // InvalidParamsRequest; the no-id path here adds no ServerRequestMissingId, unlike
                // the paths at 47 and 61.
                if (message.hasParamsKey() && message.params == null) {
                    return if (idIsScalar) {
                        InboundMessage.InvalidParamsRequest(id = checkNotNull(message.id), method = known, diagnostics = violations)
                    } else {
                        InboundMessage.RequestWithoutId(method = known, params = null, invalidId = message.hasIdKey(), diagnostics = violations)
                    }
                }
                // Reached only for ToolRequestUserInput with usable or absent params; a scalar id
                // yields a ServerRequest that keeps the id for correlation.
                return if (idIsScalar) {
                    InboundMessage.ServerRequest(id = checkNotNull(message.id), method = known, params = message.params, diagnostics = violations)
                } else {
                    violations.add(ProtocolViolation.ServerRequestMissingId)
                    InboundMessage.RequestWithoutId(method = known, params = message.params, invalidId = message.hasIdKey(), diagnostics = violations)
                }
            }
            if (known != null) {
                // Step 5 — known non-request method: a notification unless an id is present.
                if (!message.hasIdKey()) {
                    // Absence of the id key, not a null value, is what makes a known non-request
                    // method a notification.
                    return InboundMessage.Notification(method = known, params = message.params, diagnostics = violations)
                }
                // A known notification sent with a scalar id is treated as an unsupported request
                // and flagged NotificationWithId; a non-scalar id makes the whole frame Invalid.
                return if (idIsScalar) {
                    violations.add(ProtocolViolation.NotificationWithId)
                    InboundMessage.UnsupportedServerRequest(id = checkNotNull(message.id), method = method, diagnostics = violations)
                } else {
                    violations.add(ProtocolViolation.InvalidId)
                    InboundMessage.Invalid(InvalidReason.InvalidId, violations)
                }
            }
            // Step 6 — unknown method.
            violations.add(ProtocolViolation.UnknownMethod)
            if (!message.hasIdKey()) {
                // An unknown method with no id is dropped rather than rejected, but still carries
                // UnknownMethod in its diagnostics.
                return InboundMessage.DroppedNotification(method = method, params = message.params, diagnostics = violations)
            }
            return if (idIsScalar) {
                InboundMessage.UnsupportedServerRequest(id = checkNotNull(message.id), method = method, diagnostics = violations)
            } else {
                violations.add(ProtocolViolation.InvalidId)
                InboundMessage.Invalid(InvalidReason.InvalidId, violations)
            }
        }

        // Step 7 — responses. A present but invalid id invalidates an otherwise-correlatable response.
        if (message.hasIdKey() && !idIsScalar) {
            // From here on the frame has no method, so it is handled as a response; a present but
            // non-scalar id ends it as Invalid before result or error are considered.
            violations.add(ProtocolViolation.InvalidId)
            return InboundMessage.Invalid(InvalidReason.InvalidId, violations)
        }
        val responseId = message.id
        return when {
            // This arm covers every case except id plus result. For example, id 7 with error gives
            // ErrorResponse, id 7 with neither key gives EmptyAckCandidate, and a result without
            // an id gives ResponseMissingId.
            !message.hasIdKey() || !message.hasResultKey() ->
                if (message.hasIdKey() && message.hasErrorKey()) {
                    InboundMessage.ErrorResponse(
                        id = checkNotNull(responseId),
                        error = message.error ?: LandeMexJsonRpcError(
                            code = -32603,
                            message = "Invalid JSON-RPC error",
                            data = message.raw["error"],
                        ),
                        diagnostics = violations,
                    )
                } else if (message.hasIdKey()) {
                    InboundMessage.EmptyAckCandidate(id = checkNotNull(responseId), diagnostics = violations)
                } else if (message.hasResultKey() || message.hasErrorKey()) {
                    // A response payload with no id cannot be correlated.
                    violations.add(ProtocolViolation.ResponseMissingId)
                    InboundMessage.Invalid(InvalidReason.ResponseMissingId, violations)
                } else {
                    // Step 8 — no id, no result/error.
                    violations.add(ProtocolViolation.EmptyMessage)
                    InboundMessage.Invalid(InvalidReason.EmptyMessage, violations)
                }

            else ->
                // Result response; a missing result value becomes the JSON null element.
                InboundMessage.ResultResponse(
                    id = checkNotNull(responseId),
                    result = message.result ?: JsonNull,
                    hasErrorAlso = message.hasErrorKey(),
                    diagnostics = violations,
                )
        }
    }

    /** Envelope-level [ProtocolViolation] detection on an already-decoded frame (data, not throws). */
    fun collectViolations(message: LandeMexOutboundJsonRpcMessage): Set<ProtocolViolation> {
        // A linked set keeps violations in the order they were detected and collapses duplicates,
        // so classify can add a violation again without listing it twice.
        val out = linkedSetOf<ProtocolViolation>()
        // The four checks are independent, so a single frame can collect several violations at
        // once.
        if (message.jsonrpc != "2.0") out.add(ProtocolViolation.InvalidJsonRpcVersion)
        if (message.hasResultKey() && message.hasErrorKey()) out.add(ProtocolViolation.ResultAndErrorBothPresent)
        if (message.hasParamsKey() && message.params == null) out.add(ProtocolViolation.ParamsNotObject)
        if (message.hasErrorKey() && message.error == null) out.add(ProtocolViolation.ErrorNotObject)
        return out
    }
}
