/*
 * Turns JSON task lists into ChatV2TaskProgressItem lists. firstNonEmptySteps tries each candidate
 * element in turn, and parseSteps reads an array of task objects. Each field accepts camelCase,
 * snake_case or alternate keys.
 */
package app.card

import app.chat3.CardPayload
import app.chat3.ChatV2TaskProgressItem
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.longOrNull

object ProgressStepParser {
    private fun parseStatus(value: String?): CardPayload.TaskStatus {
        val normalized = value?.lowercase()
        return when (normalized) {
            "doing" -> CardPayload.TaskStatus.Doing
            "done" -> CardPayload.TaskStatus.Done
            else -> CardPayload.TaskStatus.Todo
        }
    }

    private fun parseSteps(element: JsonElement?, progressKey: String?): List<ChatV2TaskProgressItem> {
        val tasks = element?.arr() ?: return emptyList()
        // Non-object entries are dropped, but the index still counts them, so generated ids keep
        // their array position.
        return tasks.mapIndexedNotNull { index, taskElement ->
            val task = taskElement.obj() ?: return@mapIndexedNotNull null
            // Without an id key the id is generated; for example, a null progressKey at index 2
            // gives "progress_node_2".
            val id = task.string("id") ?: task.string("task_id") ?: task.string("block_id")
                ?: "progress_${progressKey.orEmpty().ifBlank { "node" }}_$index"
            // Missing text keys give an empty string, and missing or non-numeric timestamps give
            // 0.
            ChatV2TaskProgressItem(
                id = id,
                status = parseStatus(task.string("status")),
                text = task.string("text") ?: task.string("title") ?: task.string("content").orEmpty(),
                startedAt = task.long("startedAt") ?: task.long("started_at") ?: 0L,
                endAt = task.long("endAt") ?: task.long("end_at") ?: 0L
            )
        }
    }

    /**
     * The sequence is lazy, so candidates after the first non-empty result are never parsed, and
     * if every candidate is empty the result is an empty list.
     */
    fun firstNonEmptySteps(
        candidates: Array<JsonElement?>,
        progressKey: String?
    ): List<ChatV2TaskProgressItem> = candidates.asSequence().map { candidate ->
        parseSteps(candidate, progressKey)
    }.firstOrNull { it.isNotEmpty() } ?: emptyList()

    private fun JsonElement.arr(): JsonArray? = this as? JsonArray

    private fun JsonElement.obj(): JsonObject? = this as? JsonObject

    private fun JsonObject.string(key: String): String? = (this[key] as? JsonPrimitive)?.contentOrNull

    private fun JsonObject.long(key: String): Long? = (this[key] as? JsonPrimitive)?.longOrNull
}
