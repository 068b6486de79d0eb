/*
 * Turns loosely typed JSON template entries into checked template metadata, and back into JSON.
 * Input flows from fromJsonArray or fromJsonObject through toRawMap, which turns JSON elements
 * into plain Kotlin values: String, Boolean, Long, Double, List, Map or null. It then goes through
 * fromRawMap, which needs a non-blank id and an integer-readable template. Callers then keep only
 * entries where template equals 1. toJsonObject writes the modelled fields back under their
 * snake_case keys and leaves out raw.
 */
package app.chat3

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * 用户输入模板元数据。
 */
data class ChatV2UserInputTemplate(
        val id: String,
        val name: String?,
        val type: String?,
        val url: String?,
        /** 必须为 1 才是合法模板 */
        val template: Int,
        val templateFirstImage: String?,
        /** 模板类型（"vip" 不需要默认封面，"4" 为 HTML 模板） */
        val templateType: String?,
        /** 二级模板类型 */
        val templateTypeL2: String?,
        /** 分类 */
        val category: Int?,
        /** 原始字段 Map */
        val raw: Map<String, Any?>
) {
        /** vip 类型跳过默认封面，其余类型若 templateFirstImage 为空则回退默认封面 */
        val needsDefaultImage: Boolean
                get() = templateType != "vip" && templateFirstImage.isNullOrBlank()

        /** 模板合法：id 不为空且 template == 1。 */
        val isValidTemplate: Boolean get() = id.isNotBlank() && template == 1

        /**
         * templateType=="4"，或 type 等于（忽略大小写）"website" / "html"。
         */
        val isHtmlTemplate: Boolean
                get() = templateType == "4" ||
                        type.equals("website", ignoreCase = true) ||
                        type.equals("html", ignoreCase = true)

        /**
         * 转成 JsonObject，只写出非空的关键字段。
         */
        fun toJsonObject(): JsonObject = buildJsonObject {
                // id and template are always written; other fields appear only when non-null, and
                // unmodelled keys kept in raw are not written back.
                put("id", id)
                name?.let { put("name", it) }
                type?.let { put("type", it) }
                url?.let { put("url", it) }
                // Written as a number even for an invalid value such as 0, because the instance
                // itself can exist without passing isValidTemplate.
                put("template", template)
                templateFirstImage?.let { put("template_first_image", it) }
                templateType?.let { put("template_type", it) }
                templateTypeL2?.let { put("template_type_l2", it) }
                category?.let { put("category", it) }
        }

        /**
         * Both JSON entry points convert to raw maps first, so every field read goes through
         * getString and getInt on plain values.
         */
        companion object {
                /**
                 * 取数组中第一个 [isValidTemplate] == true 的项；array 为 null、为空或全非法返回 null。
                 * 非对象元素被忽略。
                 */
                fun fromJsonArray(array: JsonArray?): ChatV2UserInputTemplate? = array
                        ?.mapNotNull { (it as? JsonObject)?.toRawMap() }
                        ?.let { pickFirstValid(it) }

                /** 从单个 JsonObject 解析；不合法时返回 null。 */
                fun fromJsonObject(obj: JsonObject?): ChatV2UserInputTemplate? = obj
                        ?.let { it.toRawMap() }
                        ?.let { fromRawMap(it) }
                        ?.takeIf { it.isValidTemplate }

                /**
                 * 取第一个 [isValidTemplate] == true 的项；列表为空 / 全非法返回 null。
                 */
                fun pickFirstValid(objects: List<Map<String, Any?>>): ChatV2UserInputTemplate? =
                        objects.asSequence()
                                .mapNotNull(::fromRawMap)
                                .firstOrNull { it.isValidTemplate }

                /**
                 * 从原始 Map 构造；id 为空或缺少 template 时返回 null。
                 */
                private fun fromRawMap(map: Map<String, Any?>): ChatV2UserInputTemplate? {
                        // A JSON number id also passes: 42 arrives as Long 42 and reads as "42"; a
                        // blank id string reads as null and rejects the entry.
                        val id = getString(map, "id")?.takeIf { it.isNotBlank() } ?: return null
                        // Template 2 passes here but later fails isValidTemplate. A missing
                        // template, or the string "1.0", gives null here, so the entry is rejected
                        // outright.
                        val template = getInt(map, "template") ?: return null
                        // raw keeps the whole converted map, including keys not modelled here.
                        return ChatV2UserInputTemplate(
                                id = id,
                                name = getString(map, "name"),
                                type = getString(map, "type"),
                                url = getString(map, "url"),
                                template = template,
                                templateFirstImage = getString(map, "template_first_image"),
                                templateType = getString(map, "template_type"),
                                templateTypeL2 = getString(map, "template_type_l2"),
                                category = getInt(map, "category"),
                                raw = map
                        )
                }

                /**
                 * Reads any value through toString, so Long 5 becomes "5" and true becomes "true";
                 * blank strings become null, so an empty template_first_image makes
                 * needsDefaultImage true.
                 */
                private fun getString(map: Map<String, Any?>, key: String): String? =
                        map[key]?.toString()?.takeIf { it.isNotBlank() }

                /**
                 * Strings must be plain integer text ("1" gives 1, " 1" gives null), and
                 * fractional numbers are cut off by toInt (1.9 gives 1).
                 */
                private fun getInt(map: Map<String, Any?>, key: String): Int? = when (val v = map[key]) {
                        is Int -> v
                        is Number -> v.toInt()
                        is String -> v.toIntOrNull()
                        else -> null
                }

                /**
                 * Nested values are converted recursively, so raw holds no JsonElement instances.
                 */
                private fun JsonObject.toRawMap(): Map<String, Any?> =
                        entries.associate { (k, v) -> k to v.toRawValue() }

                private fun JsonElement.toRawValue(): Any? = when (this) {
                        // JSON null becomes Kotlin null, so map[key] cannot tell an explicit null
                        // from a missing key.
                        JsonNull -> null
                        is JsonPrimitive -> when {
                                // Quoted values stay strings, which is why getInt still parses
                                // "1".
                                isString -> content
                                // Unquoted true and false are checked before numbers. Other
                                // literals become Long if they are integer-shaped, else Double,
                                // else null.
                                booleanOrNull != null -> booleanOrNull
                                else -> longOrNull ?: doubleOrNull
                        }
                        is JsonArray -> map { it.toRawValue() }
                        is JsonObject -> toRawMap()
                }
        }
}
