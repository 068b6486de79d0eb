/*
 * Holds the result of an update check, decoded from JSON with snake_case keys. Every field has a
 * default, so missing keys still decode. UpdateTypeSerializer turns update_type into one of the
 * four integer constants below, and the four predicates compare against those constants. A missing
 * or unrecognised type becomes -1, which isError reports.
 */
package com.cybetor.core.models.update

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 应用更新信息。
 *
 * 更新类型字段 updateType 兼容以下写法：
 * - 整数：0 = 无需更新, 1 = 普通更新, 2 = 强制更新
 * - 字符串：
 *   - "0" / "no"     → 无需更新
 *   - "1" / "normal" → 普通更新
 *   - "2" / "force"  → 强制更新
 */
@Serializable
data class UpdateInfo(

    // ---- 更新类型字段：Int / 多字符串兼容 ----
    @Serializable(with = UpdateTypeSerializer::class)
    @SerialName("update_type")
    val updateType: Int = UPDATE_TYPE_UNKNOWN,

    @SerialName("version")
    val version: String = "",

    @SerialName("title")
    val title: String = "",

    @SerialName("content")
    val content: String = "",

    @SerialName("md5")
    val md5: String = "",

    @SerialName("jump_url")
    val jumpUrl: String = "",

    @SerialName("need_remind_push")
    val needRemindPush: Boolean? = null,

    @SerialName("jump_to_market")
    val jumpToMarket: Boolean = false,

    @SerialName("market_url")
    val marketUrl: String = ""
) {

    fun isNoNeedUpdate(): Boolean = updateType == UPDATE_TYPE_NO
    fun isNormalUpdate(): Boolean = updateType == UPDATE_TYPE_NORMAL
    fun isForceUpdate(): Boolean = updateType == UPDATE_TYPE_FORCE
    /**
     * Also true when update_type is absent, because the field's default is UPDATE_TYPE_UNKNOWN.
     */
    fun isError(): Boolean = updateType == UPDATE_TYPE_UNKNOWN

    companion object {

        const val UPDATE_TYPE_NO = 0

        const val UPDATE_TYPE_NORMAL = 1

        const val UPDATE_TYPE_FORCE = 2

        /**
         * Lies outside 0..2, so it never matches a real update level.
         */
        const val UPDATE_TYPE_UNKNOWN = -1
    }
}
