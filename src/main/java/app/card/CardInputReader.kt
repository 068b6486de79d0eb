package app.card

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/**
 * Cache 输入读取器（JSON）
 */
class CardInputReader(
    /** 当前输入对象 */
    val input: CacheRawCardInput
) {
    /** 条目列表 */
    val items: MutableList<String> = mutableListOf()

    /** 获取 payload_version */
    fun payloadVersion(): Int = input.payloadVersion

    /** 从 payload_json 中读取字段 */
    fun getJsonElement(key: String): JsonElement? = input.payloadJson.getElement(key)

    /** 读取对象字段 */
    fun getJsonObject(key: String): JsonObject? = input.payloadJson.getObject(key)

    /** 读取字符串字段 */
    fun getString(key: String): String? = input.payloadJson.getString(key)
}
