/*
 * Wraps one HistoryRawCardInput and reads it by shape: content as a JSON object or a primitive
 * string, and named object or string fields from metadata, each giving null when metadata is null.
 */
package app.card

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/** 从 HistoryRawCardInput.content/metadata 提取原始值，无业务特判 */
class EventPayloadReader(private val input: HistoryRawCardInput) {

    /** content 是 JsonObject 时的根对象 */
    fun rootObject(): JsonObject? = input.content as? JsonObject

    /** content 是 primitive 时的字符串值 */
    fun primitiveValue(): String? = (input.content as? JsonPrimitive)?.contentOrNull

    val pending: MutableList<String> = mutableListOf()

    fun objectField(key: String): JsonObject? = input.metadata?.getObject(key)

    fun stringField(key: String): String? = input.metadata?.getString(key)
}
