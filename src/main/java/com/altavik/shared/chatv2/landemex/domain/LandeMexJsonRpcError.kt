/*
 * Holds a JSON-RPC error code, message and optional raw data, and rebuilds one from a parsed
 * object, with defaults for malformed fields.
 */
package com.altavik.shared.chatv2.landemex.domain

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull

@Serializable
data class LandeMexJsonRpcError(
    val code: Int,
    val message: String,
    val data: JsonElement? = null,
) {
    companion object {
        fun fromJsonObject(obj: JsonObject): LandeMexJsonRpcError {
            // -32603 is the JSON-RPC internal error code
            val code = (obj["code"] as? JsonPrimitive)?.intOrNull ?: -32603
            // A missing, null or non-primitive message reads as empty, and a blank result then
            // gets the fallback text.
            val rawMessage = (obj["message"] as? JsonPrimitive)?.contentOrNull.orEmpty()
            val message = rawMessage.ifBlank { "Invalid JSON-RPC error" }
            // An explicit JSON null stays JsonNull, not Kotlin null.
            val data = obj["data"]
            return LandeMexJsonRpcError(
                code = code,
                message = message,
                data = data,
            )
        }
    }
}
