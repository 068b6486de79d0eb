/*
 * Holds one outbound JSON-RPC message as typed fields plus the raw object they were read from.
 * fromRaw fills the typed fields leniently, turning values of the wrong type into null, while the
 * key checks look at raw, so a key whose value is unusable still counts as present.
 */
package com.altavik.shared.chatv2.landemex.domain

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

@Serializable(with = OutboundJsonRpcMessageSerializer::class)
data class LandeMexOutboundJsonRpcMessage(
    val jsonrpc: String?,
    val id: JsonRpcId?,
    val method: String?,
    val params: JsonObject?,
    val result: JsonElement?,
    val error: LandeMexJsonRpcError?,
    val raw: JsonObject,
) {
    fun hasIdKey(): Boolean = raw.containsKey("id")

    /**
     * Unlike the key checks, this reads the parsed field, so a blank or non-string method counts
     * as absent.
     */
    fun hasMethod(): Boolean = method != null

    fun hasParamsKey(): Boolean = raw.containsKey("params")

    fun hasResultKey(): Boolean = raw.containsKey("result")

    fun hasErrorKey(): Boolean = raw.containsKey("error")

    companion object {
        fun fromRaw(raw: JsonObject): LandeMexOutboundJsonRpcMessage =
            LandeMexOutboundJsonRpcMessage(
                jsonrpc = (raw["jsonrpc"] as? JsonPrimitive)?.takeIf { it.isString }?.contentOrNull,
                id = raw["id"]?.let(JsonRpcId.Companion::fromElement),
                method = (raw["method"] as? JsonPrimitive)?.takeIf { it.isString }?.contentOrNull?.takeIf { it.isNotBlank() },
                params = raw["params"] as? JsonObject,
                result = raw["result"],
                error = (raw["error"] as? JsonObject)?.let(LandeMexJsonRpcError.Companion::fromJsonObject),
                raw = raw,
            )
    }
}
