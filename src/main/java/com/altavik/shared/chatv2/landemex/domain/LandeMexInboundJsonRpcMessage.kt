/*
 * Models one inbound JSON-RPC message that carries the fields of both a call (method, params) and
 * a reply (result, error); each of these is optional.
 */
package com.altavik.shared.chatv2.landemex.domain

import app.chatv2.landemex.LandeMexInboundMethodSerializer
import app.chatv2.landemex.LandeMexMethod
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * id and method are decoded through custom serializers, and jsonrpc takes "2.0" when the field is
 * absent.
 */
@Serializable
data class LandeMexInboundJsonRpcMessage(
    val jsonrpc: String = "2.0",
    @Serializable(with = JsonRpcIdSerializer::class)
    val id: JsonRpcId? = null,
    @Serializable(with = LandeMexInboundMethodSerializer::class)
    val method: LandeMexMethod? = null,
    val params: LandeMexInboundParams? = null,
    val result: JsonElement? = null,
    val error: LandeMexJsonRpcError? = null
)
