/*
 * Part of the stand-in for the app's own servers (see StandInServer): scheduled tasks
 * (app/scheduledtasks2/SchedulerApi, with the channels service's bindings and bots), skills
 * (skill/SkillApi) and the user's memory (app/memory/MemoryApi). A scheduled task runs a turn in
 * its session, with the same stand-in reply as the chat socket: on "run now", and by itself when
 * an "every" or "at" schedule comes due (a cron expression is kept but not evaluated here); each
 * run leaves a message in the user's inbox (AppRoutes).
 */
package server

import java.io.ByteArrayInputStream
import java.time.Instant
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.zip.ZipInputStream
import kotlinx.serialization.json.JsonObject

private val SCHEDULE_FIELDS = listOf(
    "session_id", "name", "prompt", "schedule_kind", "cron_expr", "every_seconds", "at_time", "schedule_timezone",
    "model", "mode", "channel_type", "binding_key", "enabled", "disable_history_context", "timeout_seconds",
    "delete_after_run", "misfire_grace_seconds", "search_sources", "search_scope",
)

private fun display(job: JsonObject): String = when (job.str("schedule_kind")) {
    "every" -> "every ${job.long("every_seconds") ?: 0} seconds"
    "at" -> "at ${job.str("at_time").orEmpty()}"
    "cron" -> "cron ${job.str("cron_expr").orEmpty()}"
    else -> job.str("schedule_kind").orEmpty()
}

private fun nextFire(job: JsonObject, from: Instant): String? {
    if (job.bool("enabled") == false) return null
    return when (job.str("schedule_kind")) {
        "every" -> job.long("every_seconds")?.takeIf { it > 0 }?.let { from.plusSeconds(it).toString() }
        "at" -> job.str("at_time")?.takeIf { (job.long("run_count") ?: 0L) == 0L }
        else -> null
    }
}

private fun withSchedule(job: JsonObject, from: Instant): JsonObject =
    JsonObject(job + obj("schedule_display" to display(job), "next_fire_at" to nextFire(job, from)))

private fun Call.ownJob(store: Store): JsonObject =
    store.kind("scheduler")[path["job_id"]]?.takeIf { it.long("owner_id") == me.id } ?: throw NotFound("no such scheduler")

/** Runs a scheduled task once: a turn with its prompt in its session, recorded as a run. */
internal fun runJob(store: Store, jobId: String, reason: String): JsonObject? {
    val job = store.kind("scheduler")[jobId] ?: return null
    val ownerId = job.long("owner_id") ?: return null
    val session = job.str("session_id")?.let { store.sessions[it] }
        ?: Session(store.newId("sess"), ownerId, job.str("name") ?: "Scheduled task", "ohmyagent", obj("scheduler_id" to jobId))
            .also { store.sessions[it.id] = it }
    val started = Instant.now()
    val reply = ChatSocket.recordTurn(store, session, job.str("prompt").orEmpty(), store.newId("req"))
    val run = obj(
        "id" to store.newId("run"),
        "job_id" to jobId,
        "session_id" to session.id,
        "backend" to session.backend,
        "status" to "succeeded",
        "trigger_reason" to reason,
        "result_summary" to reply.lineSequence().first(),
        "error" to "",
        "is_read" to false,
        "started_at" to started.toString(),
        "finished_at" to Instant.now().toString(),
        "duration_ms" to (Instant.now().toEpochMilli() - started.toEpochMilli()).toInt(),
        "artifacts" to emptyList<Any>(),
        "owner_id" to ownerId,
    )
    store.kind("run")[run.str("id")!!] = run
    val messageId = store.newId("msg")
    store.kind("message")[messageId] = obj(
        "message_id" to messageId, "message_type" to "task", "action_type" to "redirect", "message_status" to 0,
        "message_time" to started.toEpochMilli(), "owner_id" to ownerId,
        "message_info" to obj("message_title" to job.str("name"), "message_desc" to run.str("result_summary")).toString(),
    )
    val now = Instant.now()
    store.kind("scheduler")[jobId] = withSchedule(
        JsonObject(job + obj("session_id" to session.id, "run_count" to (job.long("run_count") ?: 0) + 1, "last_run_at" to now.toString())),
        now,
    )
    if (job.bool("delete_after_run") == true) store.kind("scheduler").remove(jobId)
    return run
}

/** Fires the "every" and "at" schedules that are due, once a second. */
private fun startClock(store: Store) {
    val clock = Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "stand-in-scheduler").apply { isDaemon = true } }
    store.timers += clock
    clock.scheduleWithFixedDelay({
        val now = Instant.now()
        store.kind("scheduler").values
            .filter { job -> job.str("next_fire_at")?.let { runCatching { Instant.parse(it) }.getOrNull() }?.isBefore(now) == true }
            .forEach { job -> runCatching { runJob(store, job.str("id")!!, "schedule") } }
    }, 1, 1, TimeUnit.SECONDS)
}

internal fun workRoutes(r: Routes) {
    val store = r.store
    startClock(store)

    r.get("/gateway/api/v1/schedulers") { c ->
        val page = c.query("page")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val size = c.query("page_size")?.toIntOrNull()?.coerceIn(1, 200) ?: 20
        val all = store.kind("scheduler").values.filter { it.long("owner_id") == c.me.id }.sortedByDescending { it.str("created_at") }
        ok(obj("items" to all.drop((page - 1) * size).take(size), "total" to all.size, "page" to page, "page_size" to size))
    }
    r.post("/gateway/api/v1/schedulers") { c ->
        c.need("name"); c.need("prompt"); c.need("schedule_kind")
        c.body.str("session_id")?.takeIf { it.isNotBlank() }?.let { id ->
            store.sessions[id]?.takeIf { it.ownerId == c.me.id } ?: throw NotFound("no such session")
        }
        val id = store.newId("job")
        val fields = SCHEDULE_FIELDS.mapNotNull { k -> c.body?.get(k)?.takeIf { it != kotlinx.serialization.json.JsonNull }?.let { k to it } }.toTypedArray()
        val job = withSchedule(
            JsonObject(obj("backend" to "ohmyagent", "enabled" to true, "timeout_seconds" to 300) + obj(*fields) +
                obj("id" to id, "owner_id" to c.me.id, "run_count" to 0, "consecutive_failures" to 0, "created_at" to now())),
            Instant.now(),
        )
        store.kind("scheduler")[id] = job
        ok(obj("job" to job, "recent_runs" to emptyList<Any>()))
    }
    r.get("/gateway/api/v1/schedulers/runs") { c ->
        val offset = c.query("offset")?.toIntOrNull()?.coerceAtLeast(0) ?: 0
        val limit = c.query("limit")?.toIntOrNull()?.coerceIn(1, 200) ?: 20
        val runs = store.kind("run").values.filter { it.long("owner_id") == c.me.id }.sortedByDescending { it.str("started_at") }
        val page = runs.drop(offset).take(limit)
        val jobs = page.mapNotNull { run -> run.str("job_id")?.let { id -> store.kind("scheduler")[id]?.let { id to it } } }.toMap()
        page.forEach { run -> store.kind("run")[run.str("id")!!] = JsonObject(run + obj("is_read" to true)) }
        ok(
            obj(
                "items" to page, "schedulers" to jobs, "has_more" to (offset + page.size < runs.size),
                "offset" to offset + page.size, "is_read_num" to runs.count { it.bool("is_read") == true },
            )
        )
    }
    // Recommended templates by group; the stand-in has none of its own, a test may keep some here.
    r.post("/gateway/api/v1/schedulers/rec_template") {
        ok(obj("rec_template" to store.kind("template").values.groupBy { it.str("group").orEmpty() }))
    }
    r.get("/gateway/api/v1/schedulers/{job_id}") { c ->
        val job = c.ownJob(store)
        val runs = store.kind("run").values.filter { it.str("job_id") == job.str("id") }.sortedByDescending { it.str("started_at") }.take(10)
        ok(obj("job" to job, "recent_runs" to runs))
    }
    r.post("/gateway/api/v1/schedulers/{job_id}") { c ->
        val job = c.ownJob(store)
        val fields = SCHEDULE_FIELDS.mapNotNull { k -> c.body?.get(k)?.takeIf { it != kotlinx.serialization.json.JsonNull }?.let { k to it } }.toTypedArray()
        var updated = JsonObject(job + obj(*fields))
        if (c.body.bool("clearBindingKey") == true) updated = JsonObject(updated + obj("binding_key" to ""))
        store.kind("scheduler")[job.str("id")!!] = withSchedule(updated, Instant.now())
        ok()
    }
    r.delete("/gateway/api/v1/schedulers/{job_id}") { c ->
        store.kind("scheduler").remove(c.ownJob(store).str("id"))
        ok()
    }
    r.post("/gateway/api/v1/schedulers/{job_id}/run-now") { c ->
        ok(obj("run" to runJob(store, c.ownJob(store).str("id")!!, "manual")))
    }
    // No messaging channels are connected to the stand-in.
    r.get("/channels/api/v1/bindings") { ok(obj("bindings" to emptyList<Any>())) }
    r.get("/channels/api/v1/bots") { ok(obj("bots" to emptyList<Any>())) }

    skillRoutes(r)
    memoryRoutes(r)
}

private fun Call.ownSkill(store: Store): JsonObject {
    val id = need("skill_id")
    return store.kind("skill")[id]?.takeIf { it.long("owner_id") == me.id } ?: throw NotFound("no such skill")
}

/** A public skill that the user added to their own list (add_relation), by "user id:skill id". */
private fun Call.relation(skill: JsonObject) = "${me.id}:${skill.str("skill_id")}"

/** The user's own skill, or a public one (which the user adds to or takes from their list). */
private fun Call.listableSkill(store: Store): JsonObject {
    val id = need("skill_id")
    return store.kind("skill")[id]?.takeIf { it.long("owner_id") == me.id || it.bool("is_public") == true } ?: throw NotFound("no such skill")
}

private fun changeSkill(store: Store, skill: JsonObject, vararg changes: Pair<String, Any?>) {
    store.kind("skill")[skill.str("skill_id")!!] = JsonObject(skill + obj(*changes) + obj("updated" to System.currentTimeMillis() / 1000))
}

/** A skill from its file: SKILL.md front matter (name, description), alone or inside a zip. */
private fun newSkill(store: Store, c: Call, fileName: String, bytes: ByteArray, fileId: String, url: String): JsonObject {
    val text = if (bytes.size > 1 && bytes[0] == 'P'.code.toByte() && bytes[1] == 'K'.code.toByte()) {
        ZipInputStream(ByteArrayInputStream(bytes)).use { zip ->
            generateSequence { zip.nextEntry }.firstOrNull { it.name.substringAfterLast('/').equals("SKILL.md", true) }
                ?.let { String(zip.readBytes(), Charsets.UTF_8) }
        }
    } else {
        String(bytes, Charsets.UTF_8)
    }.orEmpty()
    val front = Regex("^---\\s*\\n(.*?)\\n---", RegexOption.DOT_MATCHES_ALL).find(text)?.groupValues?.get(1).orEmpty()
    fun field(name: String) = Regex("^$name:\\s*(.+)$", RegexOption.MULTILINE).find(front)?.groupValues?.get(1)?.trim()?.trim('"')
    val id = store.newId("skill")
    return obj(
        "skill_id" to id,
        "skill_key" to id,
        "name" to (field("name") ?: fileName.substringBeforeLast('.')),
        "description" to (field("description") ?: text.lineSequence().firstOrNull { it.isNotBlank() && !it.startsWith("---") }.orEmpty()),
        "skill_file_url" to url,
        "origin_file_id" to fileId,
        "author_name" to c.me.nickname,
        "author_type" to 1,
        "is_added" to true,
        "auto_invoke" to false,
        "add_type" to 1,
        "updated" to System.currentTimeMillis() / 1000,
        "owner_id" to c.me.id,
    )
}

private fun skillRoutes(r: Routes) {
    val store = r.store
    val list = { c: Call ->
        val keyword = c.body.str("keyword")?.trim().orEmpty()
        val mine = c.body.str("scope") != "public"
        val offset = c.body.long("offset")?.toInt() ?: 0
        val limit = c.body.long("limit")?.toInt() ?: 20
        val all = store.kind("skill").values
            .map { if (it.long("owner_id") == c.me.id) it else JsonObject(it + obj("is_added" to store.kind("skill_relation").containsKey(c.relation(it)))) }
            .filter { if (mine) it.bool("is_added") == true else it.bool("is_public") == true }
            .filter { keyword.isEmpty() || it.str("name").orEmpty().contains(keyword, true) || it.str("description").orEmpty().contains(keyword, true) }
            .sortedByDescending { it.long("updated") }
        ok(obj("list" to all.drop(offset).take(limit), "has_more" to (offset + limit < all.size), "tag_stats" to emptyList<Any>()))
    }
    r.post("/creation/skill/list", handler = list)
    r.post("/creation/skill/latest/list", handler = list)
    r.post("/creation/skill/upload") { c ->
        val file = multipart(c).firstOrNull { it.fileName != null } ?: throw BadRequest("file part is required")
        val fileId = store.newId("file")
        // The file is kept and served back (UploadRoutes' /oss/files) for the skill's file views.
        val key = "skills/${fileId}_${file.fileName!!.substringAfterLast('/')}"
        store.objects[key] = file.bytes
        store.kind("upload")[fileId] = obj("id" to fileId, "name" to file.fileName, "key" to key, "size" to file.bytes.size, "owner_id" to c.me.id)
        val url = "http://${StandInServer.HOST}:${c.request.requestUrl!!.port}/oss/files/$key"
        val skill = newSkill(store, c, file.fileName!!, file.bytes, fileId, url)
        store.kind("skill")[skill.str("skill_id")!!] = skill
        ok(skill)
    }
    r.post("/creation/skill/add") { c ->
        val fileId = c.need("file_id")
        val name = c.need("file_name")
        val existing = store.kind("skill").values.firstOrNull { it.long("owner_id") == c.me.id && it.str("origin_file_id") == fileId }
        val skill = if (existing != null && c.body.bool("save_as_new") != true) existing
        else newSkill(store, c, name, ByteArray(0), fileId, c.need("skill_url"))
        store.kind("skill")[skill.str("skill_id")!!] = skill
        ok(obj("skill_key" to skill.str("skill_key"), "skill_name" to skill.str("name")))
    }
    r.get("/creation/skill/detail_by_origin_file") { c ->
        val fileId = c.query("origin_file_id").orEmpty()
        ok(store.kind("skill").values.firstOrNull { it.long("owner_id") == c.me.id && it.str("origin_file_id") == fileId } ?: throw NotFound("no such skill"))
    }
    r.post("/creation/skill/delete") { c -> store.kind("skill").remove(c.ownSkill(store).str("skill_id")); ok() }
    r.post("/creation/skill/update") { c ->
        val skill = c.ownSkill(store)
        changeSkill(store, skill, "name" to (c.body.str("name") ?: skill.str("name")), "description" to (c.body.str("description") ?: skill.str("description")))
        ok()
    }
    r.post("/creation/skill/toggle_auto_invoke") { c -> changeSkill(store, c.ownSkill(store), "auto_invoke" to (c.body.bool("auto_invoke") ?: false)); ok() }
    r.post("/creation/skill/add_relation") { c ->
        val skill = c.listableSkill(store)
        if (skill.long("owner_id") == c.me.id) changeSkill(store, skill, "is_added" to true) else store.kind("skill_relation")[c.relation(skill)] = obj()
        ok()
    }
    r.post("/creation/skill/remove_relation") { c ->
        val skill = c.listableSkill(store)
        if (skill.long("owner_id") == c.me.id) changeSkill(store, skill, "is_added" to false) else store.kind("skill_relation").remove(c.relation(skill))
        ok()
    }
}

/** The user's memory: attribute switches by category, the assistant's name card, and MEMORY.md. */
private fun memoryRoutes(r: Routes) {
    val store = r.store
    fun memoryFile(c: Call) = store.kind("memory")["${c.me.id}:MEMORY.md"]
    r.post("/gateway/api/v1/chat/turns") { c ->
        val query = c.need("query")
        val questionId = store.newId("q")
        if (c.body.str("action") == "user_memory") {
            val old = memoryFile(c).str("text").orEmpty()
            store.kind("memory")["${c.me.id}:MEMORY.md"] = obj("text" to (old + "- " + query.trim() + "\n"))
        }
        store.kind("memory")["${c.me.id}:turn:$questionId"] = obj("status" to "completed")
        ok(obj("question_id" to questionId))
    }
    r.get("/gateway/api/v1/chat/turns/{questionId}/status") { c ->
        ok(store.kind("memory")["${c.me.id}:turn:${c.path["questionId"]}"] ?: throw NotFound("no such turn"))
    }
    r.get("/gateway/api/v1/user/attributes") { c ->
        val category = c.query("category").orEmpty()
        ok(obj("category" to category, "updated" to false, "state" to (store.kind("memory")["${c.me.id}:attr:$category"] ?: obj("user_memory" to true))))
    }
    r.post("/gateway/api/v1/user/attributes") { c ->
        val category = c.body.str("category").orEmpty()
        val state = (c.body.at("state") as? JsonObject) ?: JsonObject((c.body ?: obj()) - "category")
        store.kind("memory")["${c.me.id}:attr:$category"] = state
        ok(obj("category" to category, "updated" to true, "state" to state))
    }
    r.post("/gateway/user/claw_conf/get") { c -> ok(store.kind("memory")["${c.me.id}:claw_conf"] ?: obj("name" to "EvvaRen", "identity" to "")) }
    r.post("/gateway/user/claw_conf/update") { c ->
        val old = store.kind("memory")["${c.me.id}:claw_conf"] ?: obj("name" to "EvvaRen", "identity" to "")
        val conf = JsonObject(old + (c.body ?: obj()))
        store.kind("memory")["${c.me.id}:claw_conf"] = conf
        ok(conf)
    }
    r.get("/memory-service/memory/read") { c ->
        Reply(200, memoryFile(c).str("text").orEmpty()).takeIf { (c.query("filePath") ?: "MEMORY.md") == "MEMORY.md" } ?: httpError(404, "no such file")
    }
    r.delete("/memory-service/memory/delete") { c ->
        val deleted = store.kind("memory").remove("${c.me.id}:MEMORY.md") != null
        ok(obj("deleted" to deleted, "fileName" to "MEMORY.md"))
    }
}

internal class Part(val name: String?, val fileName: String?, val bytes: ByteArray)

/** The parts of a multipart/form-data body. */
internal fun multipart(c: Call): List<Part> {
    val boundary = c.header("Content-Type")?.substringAfter("boundary=", "")?.trim('"')?.takeIf { it.isNotEmpty() }
        ?: throw BadRequest("multipart body expected")
    val body = c.rawBody
    val delimiter = "--$boundary".toByteArray()
    val parts = mutableListOf<Part>()
    var start = indexOf(body, delimiter, 0)
    while (start >= 0) {
        val headerStart = start + delimiter.size + 2
        val next = indexOf(body, delimiter, headerStart)
        if (next < 0) break
        val headerEnd = indexOf(body, "\r\n\r\n".toByteArray(), headerStart)
        if (headerEnd in 0 until next) {
            val headers = String(body, headerStart, headerEnd - headerStart, Charsets.UTF_8)
            val disposition = headers.lineSequence().firstOrNull { it.startsWith("Content-Disposition", true) }.orEmpty()
            val name = Regex("[; ]name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
            val fileName = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
            parts += Part(name, fileName, body.copyOfRange(headerEnd + 4, next - 2))
        }
        start = next
    }
    return parts
}

private fun indexOf(data: ByteArray, pattern: ByteArray, from: Int): Int {
    outer@ for (i in from..data.size - pattern.size) {
        for (j in pattern.indices) if (data[i + j] != pattern[j]) continue@outer
        return i
    }
    return -1
}
