/*
 * Defines the closed set of results a frame can be read into: a native envelope with its JSON-RPC
 * kind, two invalid forms carrying a reason, poll events, poll acks and a bare pong.
 */
package app.chatv2.landemex

import com.altavik.shared.chatv2.landemex.domain.LandeMexOutboundEnvelope
import kotlinx.serialization.json.JsonObject

internal sealed interface LandeMexFrame {
    data class NativeEnvelope(
        val envelope: LandeMexOutboundEnvelope,
        val jsonRpcKind: InboundMessage,
    ) : LandeMexFrame

    data class InvalidNativeMessage(
        val outer: LandeMexTrustedOuterEnvelope,
        val reason: String,
    ) : LandeMexFrame

    /**
     * Raw may be null, so this case can be built without any parsed object.
     */
    data class Invalid(
        val reason: String,
        val raw: JsonObject?,
        val frameLength: Int,
    ) : LandeMexFrame

    data class PollEvent(
        val message: app.ralvedor.PollEvent,
    ) : LandeMexFrame

    data class PollAck(
        val message: app.ralvedor.PollAck,
    ) : LandeMexFrame

    data object Pong : LandeMexFrame
}
