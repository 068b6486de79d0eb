/*
 * Builds the mark-wall card state from a set of JSON objects that may each hold part of the data.
 * parse first gathers candidate objects in priority order, then takes each field from the first
 * candidate that has it. The wall status, recharge and final-state fields prefer the nested
 * mark_wall_info object. When explicit status fields are missing, any status hint or the
 * fromHistory flag decides the defaults.
 */
package app.card

import app.chat3.CardPayload
import app.chat3.PayloadParseMeta
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

object MarkWallParser {
    fun parse(
        sources: List<JsonObject?>,
        annotationElement: JsonElement?,
        fromHistory: Boolean,
        meta: PayloadParseMeta
    ): CardPayload.MarkWallState {
        // Priority order: the first element of an annotation array, or the annotation object
        // itself, then the non-null sources in their given order.
        val candidates = buildList {
            annotationElement?.asArray()?.firstOrNull()?.asObject()?.let { add(it) }
            annotationElement?.asObject()?.let { add(it) }
            addAll(sources.filterNotNull())
        }

        // resolveInt and resolveBoolean search this nested object first and only then the
        // candidates themselves.
        val markWallInfo = findObject(candidates, "mark_wall_info")
        val wallStatus = resolveInt(markWallInfo, candidates, "wall_status")
        val rechargeButtonStatus = resolveInt(markWallInfo, candidates, "recharge_button_status")
        val finalFlag = resolveBoolean(markWallInfo, candidates, "final_state")

        // Any wall status field or a running countdown marks an active wall
        val hasStatusHint = markWallInfo != null
            || wallStatus != null
            || rechargeButtonStatus != null
            || resolveInt(markWallInfo, candidates, "continue_button_status") != null
            || resolveInt(markWallInfo, candidates, "count_down_status") != null
            || (findLong(candidates, "timeout") ?: 0L) > 0L
            || (findLong(candidates, "period_second") ?: 0L) > 0L

        // With no wall_status and no hints, a live message gets 6 and a final state. A timeout of
        // 30, or fromHistory, gives 1 instead, and a non-final state unless final_state says
        // otherwise.
        val resolvedWallStatus = wallStatus ?: if (hasStatusHint || fromHistory) 1 else 6
        val isFinalState = finalFlag ?: (!hasStatusHint && !fromHistory)
        // Recharging is allowed when the status is missing or exactly 1; a status of 0 or 2
        // disables it.
        val canRecharge = rechargeButtonStatus?.let { it == 1 } ?: true

        val text = findString(candidates, "text").orEmpty()
        val appendText = findString(candidates, "append_text").orEmpty()
        val btnText = findString(candidates, "btn_text").orEmpty()
        val tips = findString(candidates, "tips").orEmpty()
        val markBalance = findLong(candidates, "mark_balance")
        val markRequired = findLong(candidates, "mark_required")
        // Only membership_type is read from mark_wall_info. membership_level is a flat fallback,
        // and "free" applies when neither is present.
        val membershipType = markWallInfo?.getString("membership_type")
            ?: findString(candidates, "membership_type")
            ?: findString(candidates, "membership_level")
            ?: "free"
        // Kept as the raw object, with its contents left unparsed.
        val detail = findObject(candidates, "mark_wall_detail")

        return CardPayload.MarkWallState(
            text = text,
            appendText = appendText,
            btnText = btnText,
            tips = tips,
            markBalance = markBalance,
            markRequired = markRequired,
            membershipType = membershipType,
            wallStatus = resolvedWallStatus,
            isFinalState = isFinalState,
            canRecharge = canRecharge,
            fromHistory = fromHistory,
            rawDetail = detail,
            meta = meta
        )
    }

    fun findString(objects: List<JsonObject>, key: String): String? =
        objects.firstNotNullOfOrNull { it.getString(key) }

    fun findBoolean(objects: List<JsonObject>, key: String): Boolean? =
        objects.firstNotNullOfOrNull { it.getBoolean(key) }

    fun findObject(objects: List<JsonObject>, key: String): JsonObject? =
        objects.firstNotNullOfOrNull { it.getObject(key) }

    /**
     * A value in the primary object wins even when a candidate has the same key at its top level.
     */
    fun resolveInt(primary: JsonObject?, fallback: List<JsonObject>, key: String): Int? =
        primary?.getInt(key) ?: findInt(fallback, key)

    fun resolveBoolean(primary: JsonObject?, fallback: List<JsonObject>, key: String): Boolean? =
        primary?.getBoolean(key) ?: findBoolean(fallback, key)

    fun findInt(objects: List<JsonObject>, key: String): Int? =
        objects.firstNotNullOfOrNull { it.getInt(key) }

    fun findLong(objects: List<JsonObject>, key: String): Long? =
        objects.firstNotNullOfOrNull { it.getLong(key) }
}
