/*
 * Sealed hierarchy that classifies one inbound JSON-RPC message into a single variant, so a when
 * over InboundMessage must cover every case and adding a variant forces callers to handle it. Each
 * variant keeps whatever fields it holds together with a set of ProtocolViolation diagnostics, so
 * a message can be usable and still be flagged.
 */
package app.chatv2.landemex

import com.altavik.shared.chatv2.landemex.domain.LandeMexJsonRpcError
import com.altavik.shared.chatv2.landemex.domain.JsonRpcId
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

sealed interface InboundMessage {
    /**
     * ResultResponse, ErrorResponse and EmptyAckCandidate implement this, and each requires a
     * non-null JsonRpcId.
     */
    sealed interface IdentifiedMessage : InboundMessage

    data class ServerRequest(val id: JsonRpcId, val method: RpcMethod, val params: JsonObject?, val diagnostics: Set<ProtocolViolation>) : InboundMessage

    /**
     * Unlike ServerRequest, method is a nullable raw String rather than an RpcMethod.
     */
    data class UnsupportedServerRequest(
        val id: JsonRpcId,
        val method: String?,
        val diagnostics: Set<ProtocolViolation>,
    ) : InboundMessage

    data class RequestWithoutId(
        val method: RpcMethod,
        val params: JsonObject?,
        val invalidId: Boolean,
        val diagnostics: Set<ProtocolViolation>,
    ) : InboundMessage

    data class Notification(val method: RpcMethod, val params: JsonObject?, val diagnostics: Set<ProtocolViolation>) : InboundMessage

    data class DroppedNotification(val method: String?, val params: JsonObject?, val diagnostics: Set<ProtocolViolation>) : InboundMessage

    /**
     * hasErrorAlso is a separate flag, and the result is carried whether or not it is set.
     */
    data class ResultResponse(
        val id: JsonRpcId,
        val result: JsonElement,
        val hasErrorAlso: Boolean,
        val diagnostics: Set<ProtocolViolation>,
    ) : IdentifiedMessage

    data class ErrorResponse(val id: JsonRpcId, val error: LandeMexJsonRpcError, val diagnostics: Set<ProtocolViolation>) : IdentifiedMessage

    data class EmptyAckCandidate(val id: JsonRpcId, val diagnostics: Set<ProtocolViolation>) : IdentifiedMessage

    data class InvalidParamsRequest(
        val id: JsonRpcId,
        val method: RpcMethod,
        val diagnostics: Set<ProtocolViolation>,
    ) : InboundMessage

    /**
     * The id is nullable here and in InvalidRequest, unlike in the identified variants.
     */
    data class InvalidResponse(val id: JsonRpcId?, val diagnostics: Set<ProtocolViolation>) : InboundMessage

    data class InvalidRequest(val id: JsonRpcId?, val diagnostics: Set<ProtocolViolation>) : InboundMessage

    /**
     * Carries no id at all, only an InvalidReason.
     */
    data class Invalid(val reason: InvalidReason, val diagnostics: Set<ProtocolViolation>) : InboundMessage
}
