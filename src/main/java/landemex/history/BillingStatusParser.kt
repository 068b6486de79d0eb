/*
 * Reads loosely typed JSON from history and billing payloads into typed values and folds history
 * events into LandeMexAggregateState. The small readers (textValue, stringValue, longValue,
 * nestedObject and their "first" variants) never throw: a missing key, a null receiver or a wrong
 * JSON type all give null, and the larger helpers build on them. billingPayload assembles the
 * fields that billingStatus later decodes, lifting membership_type to the top level where
 * billingStatus looks for it. The state helpers return copies and leave their input unchanged.
 */
package landemex.history


import app.ralvedor.LandeMexAggregateState
import app.ralvedor.LandeMexItem
import app.ralvedor.LandeMexAltavikArtifactFileUrl
import app.ralvedor.LandeMexTurn
import app.ralvedor.EventSource
import app.ralvedor.LandeMexFollowUpQuery
import app.ralvedor.ItemCompleteness
import app.ralvedor.ItemStatus
import app.ralvedor.LandeMexSessionEvent
import app.ralvedor.ThreadItem
import com.altavik.shared.chatv2.landemex.domain.LandeMexBillingPhase
import com.altavik.shared.chatv2.landemex.domain.LandeMexBillingStatus
import com.altavik.shared.chatv2.landemex.dto.LandeMexBillingDetailDto
import com.altavik.shared.chatv2.landemex.dto.LandeMexBillingStatusDto
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.longOrNull

internal object BillingStatusParser {
    /**
     * ignoreUnknownKeys lets the billing DTOs decode payloads that carry extra fields instead of
     * failing on them.
     */
    private val json = Json {
        ignoreUnknownKeys = true
    }

    /**
     * Maps each raw item type name on the left to the name on the right, e.g.
     * "altavik_code_command" to "commandExecution".
     */
    val itemTypeAliases = mapOf(
        "appserver_item" to "altavikArtifact",
        "altavik_code_command" to "commandExecution",
        "altavik_code_file_change" to "fileChange",
    )

    /**
     * Keys are sorted, so {b, a} with label "obj" gives "obj.keys=a,b"; a null or empty object
     * gives null, and the text is cut to 320 characters.
     */
    fun jsonSummary(obj: JsonObject?, label: String): String? {
        val keys = obj?.keys?.sortedBy { it }.orEmpty()
        return keys.takeIf { it.isNotEmpty() }?.let {
            val raw = "$label.keys=${it.joinToString(",")}"
            raw.take(320)
        }
    }

    // Missing when none of the keys is present, Invalid when the value is not an array of strings.
    fun JsonObject.parseStringList(vararg keys: String): StringListField {
        // Only the first key that is present is read; e.g. for keys ("a", "b") with a = 5 the
        // result is Invalid even if b holds a valid list.
        val key = keys.firstOrNull { containsKey(it) } ?: return StringListField.Absent
        val array = this[key] as? JsonArray ?: return StringListField.Invalid
        val items = array.map { element ->
            val primitive = element as? JsonPrimitive ?: return StringListField.Invalid
            if (!primitive.isString) return StringListField.Invalid
            primitive.contentOrNull ?: return StringListField.Invalid
        }
        return StringListField.Present(items)
    }

    fun JsonElement?.stringContent(): String? {
        val primitive = this as? JsonPrimitive ?: return null
        return if (primitive.isString) primitive.contentOrNull else null
    }

    /**
     * All or nothing: an empty array gives an empty list, but any entry that is not an object or
     * lacks a string action or text makes the result null.
     */
    fun followUpQueries(value: JsonObject): List<LandeMexFollowUpQuery>? {
        val queries = value["queries"] as? JsonArray ?: return null
        return queries.map { element ->
            val obj = element as? JsonObject ?: return null
            val action = obj.textValue("action") ?: return null
            val text = obj.textValue("text") ?: return null
            LandeMexFollowUpQuery(action = action, text = text)
        }
    }

    /**
     * True for an explicit JsonNull or any string primitive; false for a missing element (Kotlin
     * null), numbers, booleans, objects and arrays.
     */
    fun JsonElement?.isContentTrue(): Boolean {
        val primitive = this as? JsonPrimitive
        return this == JsonNull || (primitive?.isString == true)
    }

    fun JsonObject.hasNullOrArray(key: String): Boolean {
        // A missing key gives false while an explicit null gives true, so callers can tell the two
        // apart.
        return when (val element = this[key]) {
            null -> false
            JsonNull -> true
            is JsonArray -> true
            else -> false
        }
    }

    fun JsonObject.firstPresentKey(vararg keys: String): String? {
        return keys.firstOrNull { containsKey(it) }
    }

    fun LandeMexHistoryMessageRow.deliveryOffset(): Long? {
        // Takes the larger of the two metadata offsets, e.g. 12 under _code_native and 15 under
        // delivery gives 15; if only one is present, that one is returned.
        val landeMexOffset = metadata?.nestedObject("_code_native")?.longValue("offset")
        val deliveryOffset = metadata?.nestedObject("delivery")?.longValue("offset")
        return maxOffset(landeMexOffset, deliveryOffset)
    }

    fun maxOffset(left: Long?, right: Long?): Long? {
        // Null means absent, not zero, so maxOffset(null, -3) is -3.
        return when {
            left == null -> right
            right == null -> left
            else -> maxOf(left, right)
        }
    }

    fun JsonObject.websiteId(): String? {
        // A blank website_id, after trimming, falls through to websiteId.
        return trimToNull(textValue("website_id"))
            ?: trimToNull(textValue("websiteId"))
    }

    /**
     * A ref replaces the item in its turn that has the same stableId and moves to the end, e.g.
     * items [A, B] with ref A' become [B, A']. Refs whose turnId matches no turn are dropped.
     */
    fun mergeRefs(state: LandeMexAggregateState, refs: List<LandeMexItem>): LandeMexAggregateState {
        if (refs.isEmpty()) return state
        val updatedTurns = state.turns.map { turn ->
            val pending = refs.filter { it.turnId == turn.turnId }
            if (pending.isEmpty()) {
                turn
            } else {
                var nextItems = turn.items
                pending.forEach { item ->
                    nextItems = nextItems.filterNot { it.stableId == item.stableId } + item
                }
                turn.copy(items = nextItems)
            }
        }
        return state.copy(turns = updatedTurns)
    }

    fun appendHistoryItem(state: LandeMexAggregateState, item: LandeMexSessionEvent): LandeMexAggregateState {
        if (item.source != EventSource.History) return state
        // Event types without a turnId, and blank ids, leave the state unchanged.
        val turnId = when (item) {
            is LandeMexSessionEvent.TurnStarted -> item.turnId
            is LandeMexSessionEvent.TurnCompleted -> item.turnId
            is LandeMexSessionEvent.TurnTimedOut -> item.turnId
            is LandeMexSessionEvent.ItemDelta -> item.turnId
            is LandeMexSessionEvent.ItemStarted -> item.turnId
            is LandeMexSessionEvent.ItemSnapshot -> item.turnId
            is LandeMexSessionEvent.TurnPlanSnapshotUpdated -> item.turnId
            is LandeMexSessionEvent.AppServerError -> item.turnId
            is LandeMexSessionEvent.SoftInterceptReached -> item.turnId
            is LandeMexSessionEvent.ItemCompleted -> item.turnId
            else -> null
        }?.takeIf { it.isNotBlank() } ?: return state
        // An existing turn is never replaced, so repeated events for one turn add it only once.
        if (state.turns.any { it.turnId == turnId }) return state
        // questionId falls back to the turnId when the event has none.
        val turn = LandeMexTurn(
            turnId = turnId,
            questionId = item.questionId ?: turnId,
            requestId = item.requestId,
            source = EventSource.History,
        )
        return state.copy(turns = state.turns + turn)
    }

    fun billingPayload(incoming: JsonObject?, base: JsonObject?): JsonObject? {
        val merged = LinkedHashMap<String, JsonElement>()
        // Base entries are copied first so the selected incoming fields overwrite them; an
        // incoming mark_wall value that is not an object leaves the base value in place.
        base?.forEach { (key, value) -> merged[key] = value }
        incoming?.nestedObject("mark_wall_info")?.let { merged["mark_wall_info"] = it }
        incoming?.nestedObject("mark_wall_detail")?.let { merged["mark_wall_detail"] = it }
        // operate_status is copied whatever its JSON type, including JsonNull.
        incoming?.get("operate_status")?.let { merged["operate_status"] = it }
        (
            incoming?.stringValue("membership_type")
                ?: incoming?.nestedObject("mark_wall_info")?.stringValue("membership_type")
            )?.let { merged["membership_type"] = JsonPrimitive(it) }
        return merged.takeIf { it.isNotEmpty() }?.let(::JsonObject)
    }

    /**
     * A detail that fails to decode becomes a null detail rather than failing the whole status.
     */
    fun JsonObject?.billingStatus(): LandeMexBillingStatus? {
        val value = this ?: return null
        val detail = value.nestedObject("mark_wall_detail")?.let { detailJson ->
            runCatching {
                json.decodeFromJsonElement<LandeMexBillingDetailDto>(detailJson).toBillingDetail()
            }.getOrNull()
        }
        // Without mark_wall_info the status defaults to waiting for recharge, with recharge
        // allowed and a refresh requested.
        val info = value.nestedObject("mark_wall_info")
            ?: return LandeMexBillingStatus(
                phase = LandeMexBillingPhase.WaitingForRecharge,
                canRecharge = true,
                detail = detail,
                requiresStatusRefresh = true,
            )
        return try {
            val dto = json.decodeFromJsonElement<LandeMexBillingStatusDto>(info)
            // The top-level values replace the DTO's even when they are null; operate_status must
            // be a number, so a string "2" yields null.
            val topLevelMembershipType = value.stringValue("membership_type")
            val topLevelOperateStatus = value.longValue("operate_status")?.toInt()
            dto.copy(
                membershipType = topLevelMembershipType,
                operateStatus = topLevelOperateStatus,
            ).toBillingStatus(detail = detail)
        } catch (e: Exception) {
            // A mark_wall_info that fails to decode gives null, unlike a missing one, which gives
            // the default status above.
            null
        }
    }

    fun JsonObject?.rechargeEnabled(): Boolean? {
        return this
            ?.nestedObject("mark_wall_info")
            ?.get("recharge_button_status")
            ?.let { element ->
                val primitive = element as? JsonPrimitive
                // contentOrNull reads numbers and strings alike, so 1 and "1" both give true,
                // other integers give false, and non-numeric or missing values give null.
                val text = primitive?.contentOrNull
                text?.toIntOrNull()
            }
            ?.let { it == 1 }
    }

    fun withThreadId(value: JsonObject?, threadId: String?): JsonObject? {
        if (value == null) return null
        // An existing threadId is kept even when it differs from the argument.
        if (value.containsKey("threadId") || threadId == null) return value
        val normalizedThreadId = threadId.takeIf { it.isNotBlank() } ?: return value
        return JsonObject(value + ("threadId" to JsonPrimitive(normalizedThreadId)))
    }

    /**
     * Without a cardId the stableId uses the turnId, so mergeRefs keeps one such item per turn.
     */
    fun softInterceptHistoryItem(event: LandeMexSessionEvent.SoftInterceptReached): LandeMexItem {
        return LandeMexItem(
            stableId = "soft_intercept:${event.cardId ?: event.turnId}",
            cardId = event.cardId,
            turnId = event.turnId,
            questionId = event.questionId,
            requestId = event.requestId,
            type = "softIntercept",
            method = event.method,
            lifecycle = ItemStatus.Completed,
            completeness = ItemCompleteness.Complete,
            content = ThreadItem.SoftIntercept(
                reason = event.reason,
                message = event.message,
                codexErrorInfo = event.codexErrorInfo,
                willRetry = event.willRetry,
                softInterceptInfo = event.softInterceptInfo,
            ),
            firstOffset = event.offset,
            latestOffset = event.offset,
            source = EventSource.History,
            diagnostics = event.diagnostics,
        )
    }

    fun normalizeUrl(raw: String): String? {
        return raw.takeIf { it.startsWith("http://") || it.startsWith("https://") }
    }

    fun trimToNull(value: String?): String? {
        return value?.trim()?.takeIf { it.isNotEmpty() }
    }

    fun JsonObject?.textValue(key: String): String? {
        // Number and boolean primitives give null here; an empty string is returned as is.
        return (this?.get(key) as? JsonPrimitive)?.takeIf { it.isString }?.contentOrNull
    }

    fun JsonObject?.stringValue(key: String): String? {
        // Blank text becomes null, but non-blank text is returned untrimmed.
        return textValue(key)?.takeIf { it.isNotBlank() }
    }

    fun JsonObject?.nestedObject(key: String): JsonObject? = this?.get(key) as? JsonObject

    // Only non-string primitives are read as numbers.
    fun JsonObject?.longValue(key: String): Long? {
        // e.g. "42" as a string gives null, and 3.5 gives null because longOrNull does not parse
        // it.
        return (this?.get(key) as? JsonPrimitive)?.takeIf { !it.isString }?.longOrNull
    }

    fun JsonObject?.booleanValue(key: String): Boolean? {
        // Unlike longValue this does not require a non-string primitive, so booleanOrNull decides
        // which strings count.
        return (this?.get(key) as? JsonPrimitive)?.booleanOrNull
    }

    fun JsonObject.stringList(key: String): List<String> {
        // A single primitive is split without checking its type, so "a, b;c" gives [a, b, c] and
        // the number 5 gives ["5"]; JsonNull and objects give an empty list.
        val elements = (this[key] as? JsonArray)
            ?: return (this[key] as? JsonPrimitive)
                ?.contentOrNull
                ?.split(',', ';')
                ?.map { it.trim() }
                ?.filter { it.isNotEmpty() }
                .orEmpty()
        // Inside an array only string elements count, and each one is split the same way and the
        // parts flattened.
        return elements.flatMap { element ->
            (element as? JsonPrimitive)
                ?.takeIf { it.isString }
                ?.contentOrNull
                ?.split(',', ';')
                ?.map { it.trim() }
                ?.filter { it.isNotEmpty() }
                .orEmpty()
        }
    }

    fun JsonObject.stringsList(key: String): List<String?>? {
        val array = this[key] as? JsonArray ?: return null
        return array.map { element ->
            when (element) {
                JsonNull -> null
                is JsonPrimitive -> if (element.isString) element.contentOrNull ?: return null else return null
                else -> return null
            }
        }
    }

    fun JsonObject?.firstTextValue(vararg keys: String): String? {
        // Keys are tried in order, and a key whose value has the wrong type is skipped like a
        // missing one.
        return keys.firstNotNullOfOrNull { key -> textValue(key) }
    }

    fun JsonObject?.firstStringValue(vararg keys: String): String? {
        return keys.firstNotNullOfOrNull { key -> stringValue(key) }
    }

    fun JsonObject?.firstLongValue(vararg keys: String): Long? {
        return keys.firstNotNullOfOrNull { key -> longValue(key) }
    }

    fun JsonObject?.firstBooleanValue(vararg keys: String): Boolean? {
        return keys.firstNotNullOfOrNull { key -> booleanValue(key) }
    }

    fun JsonObject.fileUrls(): List<LandeMexAltavikArtifactFileUrl> {
        val element = this["fileUrl"] ?: return emptyList()
        // A single non-blank string becomes one URL with index 0; a blank one gives an empty list.
        if (element is JsonPrimitive && element.isString) {
            return element.contentOrNull
                ?.takeIf { it.isNotBlank() }
                ?.let { listOf(LandeMexAltavikArtifactFileUrl(url = it, index = 0, notes = null)) }
                .orEmpty()
        }
        val array = element as? JsonArray ?: return emptyList()
        // Array entries without an object or a non-blank url are skipped; index may be null when
        // it is missing or not a number.
        return array.mapNotNull { item ->
            val obj = item as? JsonObject ?: return@mapNotNull null
            val url = obj.stringValue("url") ?: return@mapNotNull null
            LandeMexAltavikArtifactFileUrl(
                url = url,
                index = obj.longValue("index")?.toInt(),
                notes = obj.textValue("notes"),
            )
        }
    }
}
