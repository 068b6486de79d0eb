package com.altavik.feature.evvaren.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * EvvaRen 智能体配置。
 */
@Serializable
data class EvvaRenConf(
    /** 智能体显示名 */
    val name: String = "EvvaRen",
    /** 智能体身份 */
    val identity: String = "",
    /** 智能体头像 URL */
    val avatar: String = DEFAULT_AVATAR,
) {
    /** 返回去除首尾空白、异常值兜底后的规范化副本。 */
    fun normalized(): EvvaRenConf = EvvaRenConf(
        name     = name.trim().ifEmpty { "EvvaRen" },
        identity = identity.trim(),
        avatar   = resolveAvatar(avatar),
    )

    /** 将规范化后的配置转成 JsonObject。 */
    fun toJson(): JsonObject {
        // Serializes the normalized copy, so a blank name is written as "EvvaRen" and a known
        // inner URL as its mapped avatar.
        val normalized = normalized()
        return buildJsonObject {
            put("name", normalized.name)
            put("identity", normalized.identity)
            put("avatar", normalized.avatar)
        }
    }

    companion object {
        /** 默认头像（第一张） */
        const val DEFAULT_AVATAR = "https://static.cdn.example/fe/site-assets/images/bot/avatar1-new.png"

        /** inner_url → 静态 CDN URL 映射 */
        private val INNER_URL_TO_AVATAR = mapOf(
            "https://img.static.example/prod/static/inner_url/avatar/agent_1.png" to DEFAULT_AVATAR,
            "https://img.static.example/prod/static/inner_url/avatar/agent_2.png" to "https://static.cdn.example/fe/site-assets/images/bot/avatar2-new.png",
        )

        /** 解析头像值：inner_url 映射到对应静态 URL，其他值原样返回，空则用默认 */
        fun resolveAvatar(avatar: String?): String {
            // Null and whitespace-only values both end up empty here and fall back to
            // DEFAULT_AVATAR.
            val v = avatar?.trim().orEmpty()
            if (v.isEmpty()) return DEFAULT_AVATAR
            // The lookup uses the trimmed value. An unmapped URL is returned as-is and is not
            // checked against DEFAULT_AVATARS.
            return INNER_URL_TO_AVATAR[v] ?: v
        }

        /** 可选的头像 URL 列表（静态 CDN） */
        val DEFAULT_AVATARS = listOf(
            "https://static.cdn.example/fe/site-assets/images/bot/avatar1-new.png",
            "https://static.cdn.example/fe/site-assets/images/bot/avatar2-new.png",
            "https://static.cdn.example/fe/site-assets/images/bot/avatar3-new.png",
            "https://static.cdn.example/fe/site-assets/images/bot/avatar4-new.png",
        )
    }
}
