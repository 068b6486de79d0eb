/*
 * Wraps a JSON-RPC id so it survives a decode and encode unchanged: fromElement sorts a decoded
 * element into a string, number or raw variant, and each variant gives an element back through
 * toJsonElement for encoding.
 */
package com.altavik.shared.chatv2.landemex.domain

import app.ralvedor.JsonValueParser
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

@Serializable(with = JsonRpcIdSerializer::class)
sealed class JsonRpcId {
    companion object {
        /**
         * Order matters, since JsonNull is itself a JsonPrimitive and must be caught first or it
         * would become a NumberId; booleans are non-string primitives, so true becomes
         * NumberId("true").
         */
        fun fromElement(element: JsonElement): JsonRpcId = when {
            element is JsonNull -> RawId(element)
            element is JsonPrimitive && element.isString -> StringId(element.content)
            element is JsonPrimitive -> NumberId(element.content)
            else -> RawId(element)
        }
    }

    abstract fun toJsonElement(): JsonElement

    fun isScalar(): Boolean = this is StringId || this is NumberId

    /**
     * Gives the text of a string or number id; a RawId of JsonNull, an object or an array gives
     * null.
     */
    fun asString(): String? = (toJsonElement() as? JsonPrimitive)?.contentOrNull

    data class StringId(val value: String) : JsonRpcId() {
        private val element: JsonElement = JsonPrimitive(value)

        override fun toJsonElement(): JsonElement = element
    }

    data class NumberId(val value: String) : JsonRpcId() {
        /**
         * Parsed once at construction, while data class equality still compares only value.
         */
        private val element: JsonElement = JsonValueParser.parseValue(value)

        override fun toJsonElement(): JsonElement = element
    }

    data class RawId(val raw: JsonElement) : JsonRpcId() {
        override fun toJsonElement(): JsonElement = raw
    }
}
