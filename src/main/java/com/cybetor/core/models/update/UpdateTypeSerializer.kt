/*
 * Maps the raw update_type value to an UpdateInfo level constant. With a JSON decoder it takes a
 * primitive's content, so 2 and "2" both read as "2". Other formats read a string. Unmatched text,
 * JSON null (content "null") and arrays or objects all become UPDATE_TYPE_UNKNOWN.
 */
package com.cybetor.core.models.update

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonPrimitive

/**
 * 自定义 UpdateType 字段的反序列化器。
 *
 * 兼容多种后端写法：
 * - 整数 0, 1, 2
 * - 字符串 "0", "1", "2"
 * - 字符串 "no", "normal", "force"
 */
internal object UpdateTypeSerializer : KSerializer<Int> {

    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("UpdateType", PrimitiveKind.INT)

    override fun deserialize(decoder: Decoder): Int {
        // 以字符串形式读取，兼容 JSON 中的 0/1/2 数字和 "0"/"1"/"2" 字符串
        val raw: String? = if (decoder is JsonDecoder) {
            (decoder.decodeJsonElement() as? JsonPrimitive)?.content
        } else {
            decoder.decodeString()
        }

        // Matching is case-sensitive, so "Force" or " 2" give UNKNOWN.
        return when (raw) {
            "0", "no" -> UpdateInfo.UPDATE_TYPE_NO
            "1", "normal" -> UpdateInfo.UPDATE_TYPE_NORMAL
            "2", "force" -> UpdateInfo.UPDATE_TYPE_FORCE
            else -> UpdateInfo.UPDATE_TYPE_UNKNOWN
        }
    }

    override fun serialize(encoder: Encoder, value: Int) {
        // Writes a number, so a decoded "force" re-encodes as 2, which deserialize accepts.
        encoder.encodeInt(value)
    }
}
