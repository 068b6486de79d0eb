/*
 * Turns a plan snapshot payload into a TurnResult that either accepts the valid steps or rejects
 * the snapshot with a reason. The turn id comes from the explicit value first and the fallback
 * second. A threadId in the payload must match the session. Each plan entry is checked on its own,
 * and bad entries are skipped with an indexed diagnostic. Diagnostics build up in one mutable set
 * and travel with both outcomes.
 */
package app.ralvedor

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

internal object TurnPlanParser {
    /**
     * Unlike readNonBlankString, this keeps blank strings, so an empty explanation passes through
     * as "".
     */
    private fun JsonObject?.readStringValue(key: String): String? =
        (this?.get(key) as? JsonPrimitive)
            ?.takeIf { it.isString }
            ?.content

    fun parsePlanSnapshot(
        sessionId: String,
        explicitTurnId: String?,
        fallbackTurnId: String?,
        payload: JsonObject?,
        baseDiagnostics: Set<String> = emptySet(),
    ): TurnResult {
        val diagnostics = baseDiagnostics.toMutableSet()
        val explicit = explicitTurnId?.takeIf { it.isNotBlank() }
        val fallback = fallbackTurnId?.takeIf { it.isNotBlank() }
        // A conflict is only recorded and the explicit id still wins: explicit "t1" with fallback
        // "t2" gives turnId "t1" plus "turn_id_conflict".
        if (explicit != null && fallback != null && explicit != fallback) diagnostics.add("turn_id_conflict")
        val turnId = explicit ?: fallback
        val payloadThread = payload.readNonBlankString("threadId")
        val explanation = payload.readStringValue("explanation")
        if (turnId == null) return TurnResult.Rejected(null, payloadThread, explanation, "missing_turn_id", diagnostics + "turn_plan_snapshot_rejected:missing_turn_id")
        // A missing or blank threadId passes this check; only a present, different value rejects.
        if (payloadThread != null && payloadThread != sessionId) return TurnResult.Rejected(turnId, payloadThread, explanation, "thread_id_conflict", diagnostics + "turn_plan_snapshot_rejected:thread_id_conflict")
        val planArray = payload?.get("plan") as? JsonArray ?: return TurnResult.Rejected(turnId, payloadThread, explanation, "invalid_plan", diagnostics + "turn_plan_snapshot_rejected:invalid_plan")
        // Step ids use the original array index, so skipped entries leave gaps: if entry 1 is
        // invalid, the ids end in plan-step:0 and plan-step:2.
        val accepted = planArray.mapIndexedNotNull { index, element ->
            val step = element as? JsonObject ?: run { diagnostics.add("turn_plan_step_skipped:index=$index:invalid_shape"); return@mapIndexedNotNull null }
            val description = step.readNonBlankString("step") ?: run { diagnostics.add("turn_plan_step_skipped:index=$index:invalid_step"); return@mapIndexedNotNull null }
            val status = step.readNonBlankString("status")?.parseStepStatus() ?: run { diagnostics.add("turn_plan_step_skipped:index=$index:invalid_status"); return@mapIndexedNotNull null }
            LandeMexTurnPlanStep("$turnId:plan-step:$index", description, status)
        }
        if (accepted.isEmpty()) return TurnResult.Rejected(turnId, payloadThread, explanation, "empty_valid_plan", diagnostics + "turn_plan_snapshot_rejected:empty_valid_plan")
        return TurnResult.Accepted(turnId, payloadThread, explanation, accepted, diagnostics)
    }

    private fun JsonObject?.readNonBlankString(key: String): String? =
        (this?.get(key) as? JsonPrimitive)?.takeIf { it.isString }?.content?.takeIf { it.isNotBlank() }

    /**
     * Matching is exact and case-sensitive, so "InProgress" or "done" yields null and the step is
     * skipped as invalid_status.
     */
    private fun String.parseStepStatus(): PlanStepStatus? = when (this) {
        "pending" -> PlanStepStatus.Pending
        "inProgress" -> PlanStepStatus.InProgress
        "completed" -> PlanStepStatus.Completed
        else -> null
    }
}
