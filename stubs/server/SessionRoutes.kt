/*
 * Part of the stand-in for the app's own servers (see StandInServer): the gateway's chat sessions,
 * which the app lists as its projects (chat/api/ChatSessionApi, ChatSessionCreateApi,
 * app/chat/api/ChatV2Api, landemex/history/LandeMexMessageApi, app/share/SessionShareApi,
 * shared_debug/ShareFeedApi). Sessions belong to the signed-in user; their messages are the rows
 * that the chat socket (ChatSocket) writes, paged by message id.
 */
package server

import kotlinx.serialization.json.JsonObject

internal fun sessionDto(s: Session) = obj(
    "id" to s.id,
    // A shared session's brief (shared_debug/ProjectDetailSharedSessionDto) names it session_id.
    "session_id" to s.id,
    "title" to s.title,
    "backend" to s.backend,
    "model" to s.model,
    "binding_key" to "",
    "channel_type" to "app",
    "owner_id" to s.ownerId,
    "created_at" to s.createdAt,
    "updated_at" to s.updatedAt,
    "status" to s.status,
    "metadata" to (s.extra ?: obj()),
    "is_favorite" to s.isFavorite,
)

internal fun sessionListItem(store: Store, s: Session) = JsonObject(
    sessionDto(s) + obj(
        "artifact_count" to artifactsOf(store, s.id).size,
        "artifact_types" to artifactsOf(store, s.id).map { it.str("file_type") }.distinct(),
        "scheduler_count" to store.kind("scheduler").values.count { it.str("session_id") == s.id },
        "busy" to s.busy,
        "unread_count" to s.unread,
    )
)

/** Answers both ChatV2SessionResponseDto and LandeMexSessionDetailResponseDto (same path). */
internal fun sessionDetail(s: Session) = obj(
    "session" to sessionDto(s),
    "messages" to synchronized(s) { s.rows.map { it.toJson() } },
    "is_running" to s.busy,
    "inject_disabled" to false,
    "is_favorite" to s.isFavorite,
    "token" to "",
    "title" to s.title,
    // ChatV2SessionRenameResponse reads these two at the top.
    "id" to s.id,
)

internal fun artifactsOf(store: Store, sessionId: String): List<JsonObject> =
    store.kind("artifact").values.filter { it.str("session_id") == sessionId }.sortedBy { it.long("created_at") }

/** An artifact as a session's artifact list gives it: each file URL an object with its index. */
private fun versionRow(a: JsonObject) =
    JsonObject(a + obj("file_url" to a.arr("file_url").mapIndexed { i, u -> obj("url" to (u.str() ?: u.str("url")), "index" to i) }))

internal fun Call.session(store: Store, key: String = "sessionId"): Session {
    val s = store.sessions[path[key]] ?: throw NotFound("no such session")
    if (s.ownerId != me.id) throw NotFound("no such session")
    return s
}

internal class NotFound(message: String) : RuntimeException(message)

internal fun sessionRoutes(r: Routes) {
    val store = r.store

    r.post("/gateway/api/v1/sessions") { c ->
        val title = c.body.str("title")?.takeIf { it.isNotBlank() } ?: "New Project"
        val s = Session(store.newId("sess"), c.me.id, title, c.body.str("backend") ?: "ohmyagent", c.body.at("extra") as? JsonObject)
        c.body.arr("external_file_ids").mapNotNull { it.str() }.forEach { s.fileRefs += fileRef(store, it, c.base()) }
        store.sessions[s.id] = s
        ok(sessionDetail(s))
    }
    // Sessions of either backend, each with its own: the app's list asks backend=ohmyagent and sorts
    // each by its backend into its own page, and nothing lists the code-native ones elsewhere.
    r.get("/gateway/api/v1/sessions") { c ->
        val q = c.query("q")?.trim().orEmpty()
        val status = c.query("status")
        val favoriteOnly = c.query("favorite_only") == "true"
        val all = store.sessions.values
            .filter { it.ownerId == c.me.id }
            .filter { status.isNullOrBlank() || it.status == status }
            .filter { q.isEmpty() || it.title.contains(q, ignoreCase = true) }
            .filter { !favoriteOnly || it.isFavorite }
        sessionPage(store, c, all)
    }
    r.get("/gateway/api/v1/scheduled-sessions") { c ->
        sessionPage(store, c, store.sessions.values.filter { it.ownerId == c.me.id && it.extra.str("scheduler_id") != null })
    }
    r.get("/gateway/api/v1/sessions/{sessionId}") { c -> guarded { ok(sessionDetail(c.session(store))) } }
    r.patch("/gateway/api/v1/sessions/{sessionId}") { c ->
        guarded {
            val s = c.session(store)
            s.title = c.need("title")
            s.touch()
            ok(sessionDetail(s))
        }
    }
    r.delete("/gateway/api/v1/sessions/{sessionId}") { c ->
        guarded {
            val s = c.session(store)
            store.sessions.remove(s.id)
            ok()
        }
    }
    r.post("/gateway/api/v1/sessions/{sessionId}/read") { c ->
        guarded {
            val s = c.session(store)
            s.unread = 0
            ok(obj("session_id" to s.id, "unread_count" to 0))
        }
    }
    r.post("/gateway/api/v1/sessions/status/batch") { c ->
        val items = c.body.arr("session_ids").mapNotNull { it.str() }
            .mapNotNull { id -> store.sessions[id]?.takeIf { it.ownerId == c.me.id } }
            .map { obj("session_id" to it.id, "busy" to it.busy, "unread_count" to it.unread) }
        ok(obj("items" to items))
    }
    r.post("/gateway/api/v1/favorites") { c ->
        val id = c.need("resource_id")
        val favorite = c.body.bool("is_favorite") ?: true
        val s = store.sessions[id]?.takeIf { it.ownerId == c.me.id }
        val resource = store.kind("resource")[id]
        when {
            s != null -> s.isFavorite = favorite
            resource != null -> store.kind("resource")[id] = JsonObject(resource + obj("is_favorite" to favorite))
            else -> return@post ok(obj("is_success" to false))
        }
        ok(obj("is_success" to true))
    }
    r.get("/gateway/api/v1/sessions/{sessionId}/messages") { c ->
        guarded {
            val s = c.session(store)
            val limit = c.query("limit")?.toIntOrNull()?.coerceIn(1, 500) ?: 50
            val rows = synchronized(s) { s.rows.toList() }
            val before = c.query("before")?.let { id -> rows.indexOfFirst { it.id == id } }
            val after = c.query("after")?.let { id -> rows.indexOfFirst { it.id == id } }
            val (page, hasMore) = when {
                after != null && after >= 0 -> rows.drop(after + 1).let { it.take(limit) to (it.size > limit) }
                before != null && before >= 0 -> rows.take(before).let { it.takeLast(limit) to (it.size > limit) }
                else -> rows.takeLast(limit) to (rows.size > limit)
            }
            // A vote given through /like comes back on the answer's rows (ChatV2MessageDto.vote).
            val votes = store.kind("vote")
            ok(
                obj(
                    "items" to page.map { row ->
                        votes["${s.id}:${row.questionId}"]?.takeIf { row.role == "assistant" }
                            ?.let { JsonObject(row.toJson() + obj("vote" to it)) } ?: row.toJson()
                    },
                    "has_more" to hasMore,
                    "before" to page.firstOrNull()?.id,
                    "after" to page.lastOrNull()?.id,
                )
            )
        }
    }
    r.post("/gateway/api/v1/sessions/{sessionId}/like") { c ->
        guarded {
            val s = c.session(store)
            val questionId = c.need("question_id")
            val op = c.body.long("op_type")?.toInt() ?: 0
            if (synchronized(s) { s.rows.none { it.questionId == questionId } }) throw NotFound("no such question")
            store.kind("vote")["${s.id}:$questionId"] = obj("op_type" to op, "status" to 1)
            ok(obj("result" to true, "vote" to obj("op_type" to op, "status" to 1)))
        }
    }
    r.get("/gateway/api/v1/sessions/{sessionId}/file-refs") { c ->
        guarded {
            val s = c.session(store)
            ok(obj("files" to synchronized(s) { s.fileRefs.toList() }))
        }
    }
    r.post("/gateway/api/v1/sessions/{sessionId}/file-refs") { c ->
        guarded {
            val s = c.session(store)
            val added = c.body.arr("external_file_ids").mapNotNull { it.str() }.map { fileRef(store, it, c.base()) }
            synchronized(s) { s.fileRefs += added }
            ok()
        }
    }
    r.delete("/gateway/api/v1/sessions/{sessionId}/file-refs") { c ->
        guarded {
            val s = c.session(store)
            val id = c.need("attachment_id")
            synchronized(s) { s.fileRefs.removeIf { it.str("attachment_id") == id } }
            ok()
        }
    }
    r.get("/gateway/api/v1/sessions/{sessionId}/search-context") { c ->
        guarded { ok(c.session(store).searchContext ?: obj("version" to 0, "updated_at" to "")) }
    }
    r.post("/gateway/api/v1/sessions/{sessionId}/search-context") { c ->
        guarded {
            val s = c.session(store)
            val version = (s.searchContext.long("version") ?: 0) + 1
            s.searchContext = obj(
                "version" to version,
                "updated_at" to now(),
                "reference_context" to (c.body.at("reference_context") ?: obj()),
                "tool_policy" to (c.body.at("tool_policy") ?: obj()),
            )
            ok(s.searchContext)
        }
    }
    // A stand-in has no billing wall: every session may continue, on the free tier.
    r.get("/gateway/api/v1/sessions/{sessionId}/mark_wall_status") { c ->
        guarded {
            c.session(store)
            ok(obj("can_continue" to true, "wall_status" to 0, "final_state" to true, "membership_level" to "free", "membership_type" to "free"))
        }
    }
    r.get("/gateway/api/v1/sessions/{sessionId}/artifacts") { c ->
        guarded {
            val s = c.session(store)
            val type = c.query("type").orEmpty()
            val items = artifactsOf(store, s.id).filter { type.isBlank() || type == "all" || it.str("file_type") == type || it.str("kind") == type }
                .map(::versionRow)
            ok(obj("items" to items, "total" to items.size, "next_page_token" to null, "latest_version_id" to (items.lastOrNull().str("id") ?: "")))
        }
    }
    r.get("/gateway/api/v1/sessions/{sessionId}/share") { c ->
        guarded {
            val s = c.session(store)
            ok(store.kind("share").values.firstOrNull { it.str("session_id") == s.id } ?: obj("session_id" to s.id, "enabled" to false))
        }
    }
    r.put("/gateway/api/v1/sessions/{sessionId}/share") { c ->
        guarded {
            val s = c.session(store)
            val existing = store.kind("share").values.firstOrNull { it.str("session_id") == s.id }
            val token = existing.str("share_token") ?: store.newId("share")
            val enabled = c.body.bool("enabled") ?: c.body.bool("is_public") ?: true
            val share = obj("session_id" to s.id, "share_token" to token, "enabled" to enabled, "updated_at" to now())
            store.kind("share")[token] = share
            ok(share)
        }
    }
    r.get("/gateway/api/v1/shared/sessions/{shareToken}", signedIn = false) { c ->
        guarded { ok(sessionDetail(shared(store, c))) }
    }
    r.get("/gateway/api/v1/shared/sessions/{shareToken}/messages", signedIn = false) { c ->
        guarded {
            val s = shared(store, c)
            ok(obj("items" to synchronized(s) { s.rows.map { it.toJson() } }, "has_more" to false))
        }
    }
    r.get("/gateway/api/v1/shared/sessions/{shareToken}/artifacts", signedIn = false) { c ->
        guarded {
            val items = artifactsOf(store, shared(store, c).id).map(::versionRow)
            ok(obj("items" to items, "total" to items.size))
        }
    }
    // A card's action in one of the user's sessions (a guide card's choice, an e-mail draft's
    // save), kept per session and card; each save raises the draft's revision by one.
    r.post("/gateway/api/v1/cards/action") { c ->
        val s = store.sessions[c.need("session_id")]?.takeIf { it.ownerId == c.me.id } ?: throw NotFound("no such session")
        val key = s.id + ":" + c.need("card_id")
        val revision = (store.kind("card_action")[key].long("draft_revision") ?: 0L) + 1
        store.kind("card_action")[key] = JsonObject((c.body ?: obj()) + obj("owner_id" to c.me.id, "draft_revision" to revision))
        ok(obj("card_id" to c.body.str("card_id"), "card_type" to c.body.str("card_type"), "action" to c.body.str("action"), "updated" to true, "draft_revision" to revision))
    }
    worksRoutes(r)
}

/** An artifact version row in the shape of the my-works lists: its version id and its session's title. */
private fun workItem(s: Session, a: JsonObject) = JsonObject(
    a + obj(
        "artifact_version_id" to a.str("id"), "session_title" to s.title, "created_at" to a.long("created_at")?.toString(),
        "updated_at" to (a.long("updated_at") ?: a.long("created_at"))?.toString(),
    )
)

/**
 * The my-works lists: all artifacts of the user's sessions (artifacts/list, newest first, by name,
 * type and favourite) and the sessions that have any, each with its artifacts (artifacts/grouped);
 * the creation service's two lists hold the artifacts of the user's older projects (resources of
 * source "project", ProjectRoutes), twenty a page. An artifact's download formats
 * (app/artifact7/ArtifactExportApi's file type list) are none to pick from: it downloads as it is.
 */
private fun worksRoutes(r: Routes) {
    val store = r.store
    r.post("/tool/generate/export/file_type/list") { ok(obj("file_type_list" to emptyList<Any>())) }
    fun mine(c: Call) = store.sessions.values.filter { it.ownerId == c.me.id }.sortedByDescending { it.updatedAt }
    fun page(c: Call, all: List<Any>): Reply {
        val page = c.query("page")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val size = c.query("page_size")?.toIntOrNull()?.coerceIn(1, 200) ?: 10
        return ok(obj("items" to all.drop((page - 1) * size).take(size), "total" to all.size, "page" to page, "page_size" to size))
    }
    r.get("/gateway/api/v1/artifacts/list") { c ->
        val query = c.query("query")?.trim().orEmpty()
        val types = c.query("artifact_type")?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty()
        val items = mine(c).flatMap { s -> artifactsOf(store, s.id).map { workItem(s, it) } }
            .filter { a -> query.isEmpty() || listOf("name", "title").any { a.str(it).orEmpty().contains(query, ignoreCase = true) } }
            .filter { a -> types.isEmpty() || a.str("file_type") in types || a.str("kind") in types }
            .filter { c.query("favorite_only") != "true" || it.bool("is_favorite") == true }
            .sortedByDescending { it.long("created_at") }
        page(c, items)
    }
    r.get("/gateway/api/v1/artifacts/grouped") { c ->
        val groups = mine(c).mapNotNull { s ->
            val items = artifactsOf(store, s.id).reversed().map { workItem(s, it) }.takeIf { it.isNotEmpty() } ?: return@mapNotNull null
            obj(
                "session_id" to s.id, "session_title" to s.title, "session_updated_at" to s.updatedAt, "artifact_total" to items.size,
                "is_favorite" to s.isFavorite, "artifact_over" to false, "artifacts" to items,
            )
        }
        page(c, groups)
    }
    fun projects(c: Call) = store.kind("resource").values
        .filter { it.long("user_id") == c.me.id && it.str("source") == "project" }.sortedByDescending { it.long("biz_updated") }
    fun creationItem(p: JsonObject, a: JsonObject) = obj(
        "id" to a.str("id"), "relation_id" to a.str("id"), "artifact_id" to a.str("artifact_id"), "project_id" to p.str("id"),
        "project_name" to p.str("name"), "name" to (a.str("title") ?: a.str("name")).orEmpty(), "type" to a.str("file_type").orEmpty(),
        "version" to (a.long("version") ?: 1).toString(), "file_url" to a.arr("file_url").firstOrNull()?.let { it.str() ?: it.str("url") }.orEmpty(),
        "cover_url" to a.str("preview_url").orEmpty(), "created" to (a.long("created_at") ?: 0) / 1000, "biz_updated" to (a.long("created_at") ?: 0) / 1000,
        "is_favorite" to (a.bool("is_favorite") ?: false),
    )
    fun offsetPage(c: Call, key: String, all: List<JsonObject>): Reply {
        val offset = c.body.long("offset")?.toInt() ?: 0
        return ok(obj(key to all.drop(offset).take(20), "offset" to offset + all.drop(offset).take(20).size, "has_more" to (offset + 20 < all.size)))
    }
    r.post("/creation/resource/artifact/list") { c ->
        val query = c.body.str("query")?.trim().orEmpty()
        val types = c.body.arr("output_types").mapNotNull { it.str() }
        val items = projects(c).flatMap { p -> artifactsOf(store, p.str("id")!!).map { creationItem(p, it) } }
            .filter { query.isEmpty() || it.str("name").orEmpty().contains(query, ignoreCase = true) }
            .filter { types.isEmpty() || it.str("type") in types }
            .filter { c.body.bool("favorite_only") != true || it.bool("is_favorite") == true }
            .sortedByDescending { it.long("created") }
        offsetPage(c, "list", items)
    }
    r.post("/creation/resource/artifact/grouped") { c ->
        val groups = projects(c).mapNotNull { p ->
            val items = artifactsOf(store, p.str("id")!!).reversed().map { creationItem(p, it) }.takeIf { it.isNotEmpty() } ?: return@mapNotNull null
            obj(
                "id" to p.str("id"), "name" to p.str("name"), "created" to p.long("created"), "biz_updated" to p.long("biz_updated"),
                "is_favorite" to (p.bool("is_favorite") ?: false), "artifact_over" to false, "artifact_list" to items,
            )
        }
        offsetPage(c, "project_list", groups)
    }
}

/** One page (query page, page_size) of sessions, newest first, as ChatV2SessionListResponse. */
private fun sessionPage(store: Store, c: Call, sessions: List<Session>): Reply {
    val page = c.query("page")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
    val size = c.query("page_size")?.toIntOrNull()?.coerceIn(1, 200) ?: 24
    val all = sessions.sortedByDescending { it.updatedAt }
    return ok(
        obj(
            "items" to all.drop((page - 1) * size).take(size).map { sessionListItem(store, it) },
            "total" to all.size,
            "page" to page,
            "page_size" to size,
        )
    )
}

private fun shared(store: Store, c: Call): Session {
    val share = store.kind("share")[c.path["shareToken"]]?.takeIf { it.bool("enabled") == true } ?: throw NotFound("no such share")
    return share.str("session_id")?.let { store.sessions[it] } ?: throw NotFound("no such share")
}

/** A session's ref to an uploaded file (UploadRoutes): its name, type and the URL it is served back from. */
internal fun fileRef(store: Store, externalFileId: String, base: String): JsonObject {
    val upload = store.kind("upload")[externalFileId]
    val name = upload.str("name") ?: externalFileId
    return obj(
        "attachment_id" to store.newId("att"),
        "external_file_id" to externalFileId,
        "name" to name,
        "file_type" to (upload.str("file_type") ?: name.substringAfterLast('.', "")),
        "file_size" to (upload.long("size") ?: 0L),
        "file_url" to upload.str("key")?.let { "$base/oss/files/$it" }.orEmpty(),
        "status" to 4, // ResourceStatus.ANALYZE_SUCCESS: the stand-in keeps the file as it came
        "progress" to 1.0,
    )
}

/** A missing or foreign record answers HTTP 404. */
internal inline fun guarded(block: () -> Reply): Reply = try {
    block()
} catch (e: NotFound) {
    httpError(404, e.message ?: "not found")
}
