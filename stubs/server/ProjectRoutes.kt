/*
 * Part of the stand-in for the app's own servers (see StandInServer): the creation service's
 * resources, which hold the older kind of projects (source "project", listed beside the gateway's
 * sessions) and the knowledge base's folders and files (source "knowledge"):
 * app/project/list/ProjectResourceApi and knowledge/KnowledgeApi, plus the project status poll.
 * Each resource belongs to the user who saved it.
 */
package server

import kotlinx.serialization.json.JsonObject

private fun unixNow() = System.currentTimeMillis() / 1000

private fun resources(store: Store, c: Call, source: String?) =
    store.kind("resource").values
        .filter { it.long("user_id") == c.me.id && (source == null || it.str("source") == source) }

private fun Call.ownResource(store: Store, id: String): JsonObject =
    store.kind("resource")[id]?.takeIf { it.long("user_id") == me.id } ?: throw NotFound("no such resource")

private fun update(store: Store, id: String, vararg changes: Pair<String, Any?>) {
    val old = store.kind("resource")[id] ?: return
    store.kind("resource")[id] = JsonObject(old + obj(*changes) + obj("biz_updated" to unixNow()))
}

/** ResourceList: p_list for projects, k_list and list for knowledge; the next offset and has_more. */
private fun page(items: List<JsonObject>, source: String?, offset: Int, limit: Int): Reply {
    val slice = items.drop(offset).take(limit)
    val project = source == "project"
    return ok(
        obj(
            "p_list" to if (project) slice else emptyList(),
            "k_list" to if (project) emptyList() else slice,
            "list" to if (project) emptyList() else slice,
            "offset" to offset + slice.size,
            "has_more" to (offset + slice.size < items.size),
        )
    )
}

internal fun projectRoutes(r: Routes) {
    val store = r.store

    r.post("/creation/resource/save") { c ->
        val source = c.body.str("source") ?: "knowledge"
        val type = c.body.str("type") ?: if (source == "project") "project" else "folder"
        val id = store.newId(type)
        store.kind("resource")[id] = JsonObject(
            (c.body ?: obj()) + obj(
                "id" to id,
                "name" to c.need("name"),
                "source" to source,
                "type" to type,
                "user_id" to c.me.id,
                "created" to unixNow(),
                "biz_updated" to unixNow(),
                "is_favorite" to false,
                "parent_folder_id" to (c.body.str("parent_folder_id") ?: ""),
            )
        )
        ok(obj("id" to id))
    }
    r.post("/creation/resource/list") { c ->
        val source = c.body.str("source") ?: "knowledge"
        val query = c.body.str("query")?.trim().orEmpty()
        val fileType = c.body.str("file_type").orEmpty()
        val items = resources(store, c, source)
            .filter { query.isEmpty() || it.str("name").orEmpty().contains(query, ignoreCase = true) }
            .filter { c.body.bool("favorite_only") != true || it.bool("is_favorite") == true }
            .filter { fileType.isEmpty() || it.str("file_type") == fileType }
            .filter { source == "project" || it.str("parent_folder_id").isNullOrEmpty() }
            .sortedByDescending { if (c.body.str("sort") == "create") it.long("created") else it.long("biz_updated") }
        page(items, source, c.body.long("offset")?.toInt() ?: 0, c.body.long("limit")?.toInt() ?: 20)
    }
    r.post("/creation/resource/folder/list") { c ->
        val folders = resources(store, c, c.body.str("source") ?: "knowledge").filter { it.str("type") == "folder" }
        ok(folders.map { obj("id" to it.str("id"), "name" to it.str("name"), "source" to it.str("source"), "type" to "folder", "created" to it.long("created")) })
    }
    r.post("/creation/resource/folder/file/list") { c ->
        val folder = c.ownResource(store, c.need("id"))
        val items = resources(store, c, folder.str("source")).filter { it.str("parent_folder_id") == folder.str("id") }
        page(items, folder.str("source"), c.body.long("offset")?.toInt() ?: 0, c.body.long("limit")?.toInt() ?: 20)
    }
    r.post("/creation/resource/del") { c ->
        val ids = c.body.arr("ids").mapNotNull { it.str() }
        ids.forEach { c.ownResource(store, it) }
        store.kind("resource").values.removeIf { it.str("id") in ids || it.str("parent_folder_id") in ids }
        ok(obj("ids" to ids))
    }
    r.post("/creation/resource/update") { c ->
        val id = c.need("id")
        c.ownResource(store, id)
        val name = c.need("name")
        update(store, id, "name" to name)
        ok(mapOf("id" to id, "name" to name))
    }
    r.post("/creation/resource/move") { c ->
        val target = c.body.str("target_id").orEmpty()
        if (target.isNotEmpty()) c.ownResource(store, target)
        val ids = c.body.arr("source_ids").mapNotNull { it.str() }
        ids.forEach { c.ownResource(store, it); update(store, it, "parent_folder_id" to target) }
        ok(obj("ids" to ids, "target_id" to target))
    }
    r.post("/creation/resource/favorite") { c ->
        val id = c.need("resource_id")
        c.ownResource(store, id)
        update(store, id, "is_favorite" to (c.body.bool("is_favorite") ?: true))
        ok(obj("success" to true))
    }
    r.post("/creation/resource/cloud/search") { c ->
        // The app sends the words to find as "names"; a file matches one of them.
        val names = c.body.arr("names").mapNotNull { it.str()?.trim() }.filter { it.isNotEmpty() }
            .ifEmpty { listOf((c.body.str("query") ?: c.body.str("keyword"))?.trim().orEmpty()) }
        val items = resources(store, c, "knowledge").filter { r -> names.any { r.str("name").orEmpty().contains(it, ignoreCase = true) } }
        page(items, "knowledge", c.body.long("offset")?.toInt() ?: 0, c.body.long("limit")?.toInt() ?: 20)
    }
    // Running turns per project: a session that is streaming a reply counts one.
    r.post("/chat/project/status_list") { c ->
        val counts = c.body.arr("ids").mapNotNull { it.str() }.map { id ->
            val busy = store.sessions[id]?.takeIf { it.ownerId == c.me.id }?.busy == true
            obj("project_id" to id, "count" to if (busy) 1 else 0)
        }
        ok(obj("task_ing_counts" to counts, "poll_interval_seconds" to 5))
    }
}
