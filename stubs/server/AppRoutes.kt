/*
 * Part of the stand-in for the app's own servers (see StandInServer): the app-wide endpoints the
 * screens read as they start (agent/home/HomeConfigApi, feature/popup/PopupApi,
 * app/message/api/MessageApi, dynamictext2/DynamicTextApi, project/migration/ProjectMigrationApi,
 * chat/session/ContentCheckApi, app/config/api/ConfigApi, app/update/UpdateApi, push/token,
 * app/rating, chat/api/ChatReportApi, app/projectdetail/mcp/ProjectDetailMcpApi, app/abtest,
 * app/lorlador, app/quamevik). The stand-in has
 * no remote configuration, popups, translated texts or newer app versions of its own, so these
 * answer with what the user did: the inbox (what the user's scheduled tasks ran), marks the app
 * set, the user's older projects, which the migration moves into sessions, push tokens, reports,
 * and the e-mails and calendar events that the MCP tools hand over (kept in an outbox and a calendar; nothing is sent anywhere).
 */
package server

import kotlinx.serialization.json.JsonObject

internal fun appRoutes(r: Routes) {
    val store = r.store

    r.get("/nova/app/home/config", signedIn = false) { ok(obj("config_list" to emptyList<Any>(), "scene_guide" to emptyList<Any>(), "recommend_skills" to emptyList<Any>())) }
    r.get("/creation/home/config", signedIn = false) { ok(obj("config_list" to emptyList<Any>(), "scene_guide" to emptyList<Any>(), "recommend_skills" to emptyList<Any>())) }

    // A mark says the user has seen something; it lapses after expire_seconds (0: never).
    r.post("/nova/app/show_mark/query") { c ->
        val key = "${c.me.id}:${c.need("mark_type")}"
        val until = store.kind("mark")[key].long("until")
        val needShow = until == null || (until in 1 until System.currentTimeMillis())
        if (needShow && c.body.bool("auto_mark") == true) mark(store, key, c.body.long("expire_seconds") ?: 0)
        ok(obj("need_show" to needShow))
    }
    r.post("/nova/app/show_mark/mark") { c ->
        mark(store, "${c.me.id}:${c.need("mark_type")}", c.body.long("expire_seconds") ?: 0)
        ok(obj("success" to true))
    }
    r.post("/nova/app/feature_popup/query") { ok(obj("list" to emptyList<Any>(), "popup" to null)) }

    // The inbox: what the stand-in tells the user (a scheduled task's run, see runJob), newest first.
    fun inbox(c: Call) = store.kind("message").values.filter { it.long("owner_id") == c.me.id }.sortedByDescending { it.long("message_time") }
    // message_status 1: read.
    fun unread(c: Call) = inbox(c).filter { it.long("message_status") != 1L }
    r.post("/infra/message/count") { c -> ok(obj("message_count" to unread(c).size, "list" to unread(c).take(c.body.long("limit")?.toInt() ?: 20))) }
    r.post("/infra/message/list") { c ->
        val offset = c.body.str("offset")?.toIntOrNull() ?: 0
        val size = c.body.long("page_size")?.toInt() ?: 20
        val all = inbox(c)
        ok(obj("offset" to (offset + size).toString(), "hash_more" to (offset + size < all.size), "list" to all.drop(offset).take(size)))
    }
    // Without ids, every message of the user is marked read.
    r.post("/infra/message/update") { c ->
        val ids = c.body.arr("ids").mapNotNull { it.str() }
        inbox(c).filter { ids.isEmpty() || it.str("message_id") in ids }
            .forEach { store.kind("message")[it.str("message_id")!!] = JsonObject(it + obj("message_status" to 1)) }
        ok(obj("update_flag" to true))
    }

    r.post("/infra/multi_language/client_text/query", signedIn = false) { c ->
        val keys = c.body.arr("language_keys").mapNotNull { it.str() }
        ok(obj("complete" to true, "server_time_ms" to System.currentTimeMillis(), "items" to emptyList<Any>(), "not_found_keys" to keys))
    }

    // Nothing is held back: the stand-in checks no content.
    r.post("/chat/chat/check_content_cn") { ok(obj("is_hit" to false, "reason" to "", "tips" to "")) }

    r.get("/gateway/api/v1/legacy-migration/banner-state") { c ->
        ok(obj("show" to store.kind("resource").values.any { it.long("user_id") == c.me.id && it.str("source") == "project" }))
    }
    // Each older project becomes a session with its name; the last one is reported as the target.
    r.post("/gateway/api/v1/legacy-project-migrations/start") { c ->
        val legacy = store.kind("resource").values.filter { it.long("user_id") == c.me.id && it.str("source") == "project" }
        if (legacy.isEmpty()) return@post fail(3001, "no projects to migrate")
        var last: Session? = null
        for (project in legacy) {
            val s = Session(store.newId("sess"), c.me.id, project.str("name") ?: "Project", "ohmyagent", obj("legacy_project_id" to project.str("id")))
            store.sessions[s.id] = s
            store.kind("resource").remove(project.str("id")!!)
            last = s
        }
        ok(obj("target_session_id" to last!!.id, "new_project_id" to last.id, "target_project_id" to legacy.last().str("id")))
    }

    r.get("/nova/app/client_config") { ok(obj()) }
    r.post("/creation/app/version/latest", signedIn = false) { Reply(200, obj("code" to 0, "resp_data" to null).toString()) }
    r.post("/creation/app/version/new", signedIn = false) { Reply(200, obj("code" to 0, "resp_data" to null).toString()) }
    r.post("/notice/push/token/save_update") { c ->
        store.kind("push_token")[c.me.id.toString()] = c.body ?: obj()
        ok()
    }
    // Asked once per user, after a session of theirs has a reply.
    r.post("/nova/app/rating_prompt/check") { c ->
        val answered = store.sessions[c.need("session_id")]?.takeIf { it.ownerId == c.me.id }?.rows?.any { it.role == "assistant" } == true
        val show = answered && store.kind("mark").putIfAbsent("${c.me.id}:rating_prompt", obj("until" to 0L)) == null
        ok(obj("show_popup" to show, "tag_code" to if (show) "rating" else ""))
    }
    r.post("/chat/chat/report") { c ->
        store.kind("report")[store.newId("report")] = JsonObject((c.body ?: obj()) + obj("owner_id" to c.me.id))
        ok()
    }
    // No experiments, and no region limit unless a test sets one; the cloud log service's credentials can't be had.
    r.post("/chat/chat/ab_front") { ok(obj()) }
    r.post("/infra/tool/get_visit_info", signedIn = false) { ok(obj("limit_status" to store.limitStatus, "country_iso_code" to "")) }
    r.post("/infra/aliyun/sts/get", signedIn = false) { fail(1003, "cloud log credentials are not available") }
    r.post("/infra/aliyun/sts/refresh", signedIn = false) { fail(1003, "cloud log credentials are not available") }
    // A project's works are its session's artifacts, twenty a page.
    r.post("/chat/chat/query/my_work") { c ->
        val s = store.sessions[c.need("project_id")]?.takeIf { it.ownerId == c.me.id } ?: throw NotFound("no such project")
        val offset = c.body.long("offset")?.toInt() ?: 0
        val all = artifactsOf(store, s.id).filter { c.body.str("tab_type") in listOf(null, "all", it.str("file_type")) }
        val page = all.drop(offset).take(20)
        ok(obj("has_more" to (offset + page.size < all.size), "my_works" to page, "office_id" to c.body.str("office_id"), "offset" to offset + page.size, "session_id" to s.id))
    }
    r.post("/chat/chat/query/work_tab") { c ->
        val s = store.sessions[c.need("project_id")]?.takeIf { it.ownerId == c.me.id } ?: throw NotFound("no such project")
        ok(obj("tab_list" to artifactsOf(store, s.id).mapNotNull { it.str("file_type") }.distinct().map { obj("tab" to it, "text" to it) }))
    }
    r.post("/nova/mcp/email") { c ->
        if (c.body.arr("to").isEmpty()) throw BadRequest("to is required")
        val id = store.newId("mail")
        store.kind("outbox")[id] = JsonObject((c.body ?: obj()) + obj("owner_id" to c.me.id, "id" to id))
        ok(obj("id" to id, "thread_id" to (c.body.str("thread_id") ?: id)))
    }
    r.post("/nova/mcp/calendar") { c ->
        val id = c.body.str("event_id")?.takeIf { it.isNotEmpty() } ?: store.newId("event")
        store.kind("calendar")[id] = JsonObject((c.body ?: obj()) + obj("owner_id" to c.me.id, "event_id" to id))
        ok(obj("event_id" to id))
    }
}

private fun mark(store: Store, key: String, expireSeconds: Long) {
    store.kind("mark")[key] = obj("until" to if (expireSeconds > 0) System.currentTimeMillis() + expireSeconds * 1000 else 0L)
}
