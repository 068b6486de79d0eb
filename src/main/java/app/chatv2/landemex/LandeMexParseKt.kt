/*
 * Turns kotlinx.serialization JsonObject payloads into domain objects using small accessors that
 * return null instead of throwing when a field is missing or has the wrong type, so bad input ends
 * up as null or default values; requiredString is the one accessor that throws.
 */
package app.chatv2.landemex

import com.altavik.shared.chatv2.landemex.domain.LandeMexBillingDetail
import com.altavik.shared.chatv2.landemex.domain.LandeMexBillingStatus
import com.altavik.shared.chatv2.landemex.dto.LandeMexBillingDetailDto
import com.altavik.shared.chatv2.landemex.dto.LandeMexBillingStatusDto
import app.ralvedor.LandeMexProjectHeader
import app.ralvedor.EventSource
import app.ralvedor.LandeMexFollowUpQuery
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

private val json = Json {
    isLenient = true
}

internal fun httpUrlOrNull(value: String): String? {
    return value.takeIf { it.startsWith("http://") || it.startsWith("https://") }
}

/**
 * A blank website_id falls back to websiteId, so {"website_id":" ","websiteId":" a1 "} gives "a1".
 */
internal val JsonObject.websiteId: String?
    get() = string("website_id")?.trimToNull() ?: string("websiteId")?.trimToNull()

/**
 * Gives null when the receiver or mark_wall_info is missing or when decoding fails. A failing
 * mark_wall_detail only drops the detail, and the outer membership_type and operate_status replace
 * the decoded fields.
 */
internal fun JsonObject?.billingStatus(): LandeMexBillingStatus? {
    if (this == null) return null
    val wallInfo = get("mark_wall_info") as? JsonObject ?: return null
    val detail: LandeMexBillingDetail? = (get("mark_wall_detail") as? JsonObject)?.let {
        runCatching { json.decodeFromJsonElement(LandeMexBillingDetailDto.serializer(), it).toBillingDetail() }.getOrNull()
    }
    return try {
        json.decodeFromJsonElement(LandeMexBillingStatusDto.serializer(), wallInfo).copy(membershipType = (get("membership_type") as? JsonPrimitive)?.contentOrNull, operateStatus = (get("operate_status") as? JsonPrimitive)?.contentOrNull?.toIntOrNull()).toBillingStatus(detail)
    } catch (e: Exception) {
        null
    }
}

/**
 * An integer 1, quoted or not, means true, any other integer means false, and anything else gives
 * null.
 */
internal val JsonObject?.rechargeButtonEnabled: Boolean?
    get() = ((this?.get("mark_wall_info") as? JsonObject)?.get("recharge_button_status") as? JsonPrimitive)?.contentOrNull?.toIntOrNull()?.let { it == 1 }

internal fun JsonObject.card(orderKey: Long?, source: EventSource?): LandeMexProjectHeader = LandeMexProjectHeader(title = string("title").orEmpty(), avatarUrl = obj("agent")?.string("avatar")?.ifBlank { null }, cardId = string("cardId")?.ifBlank { null }, orderKey = orderKey, source = source)

/**
 * The return inside map exits the getter, so one malformed item makes the whole list null.
 */
internal val JsonObject.queries: List<LandeMexFollowUpQuery>?
    get() = (get("queries") as? JsonArray)?.map { item ->
        val value = item as? JsonObject ?: return null
        LandeMexFollowUpQuery(value.string("action") ?: return null, value.string("text") ?: return null)
    }

/**
 * Only JSON strings count, so a number such as 5 gives null.
 */
internal fun JsonObject.string(key: String): String? = (get(key) as? JsonPrimitive)?.takeIf { it.isString }?.content

internal fun JsonObject.nonBlankString(key: String): String? = (get(key) as? JsonPrimitive)?.takeIf { it.isString }?.content?.takeIf { it.isNotBlank() }

/**
 * Accepts any primitive, so 5 gives "5", while JSON null or blank text gives null.
 */
internal fun JsonObject.contentString(key: String): String? = (get(key) as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotBlank() }

/**
 * A quoted "true" gives null, and only unquoted true or false parse.
 */
internal fun JsonObject.boolean(key: String): Boolean? = (get(key) as? JsonPrimitive)?.takeUnless { it.isString }?.contentOrNull?.toBooleanStrictOrNull()

/**
 * Quoted numbers, 1.5 and values outside the Int range all give null.
 */
internal fun JsonObject.int(key: String): Int? = (get(key) as? JsonPrimitive)?.takeUnless { it.isString }?.contentOrNull?.toIntOrNull()

internal fun JsonObject.obj(key: String): JsonObject? = get(key) as? JsonObject

internal fun JsonObject.requiredString(key: String, label: String): String = string(key) ?: throw LandeMexParseException("missing $label")

/**
 * For t1 and i2 this gives interactiveWidget:t1:i2.
 */
internal fun interactiveWidgetKey(turnId: String, itemId: String): String = "interactiveWidget:$turnId:$itemId"

private fun String.trimToNull(): String? = trim().takeIf { it.isNotEmpty() }
