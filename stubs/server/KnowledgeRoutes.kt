/*
 * Part of the stand-in for the app's own servers (see StandInServer): the knowledge base's own
 * calls of knowledge/KnowledgeApi beside the resource list (ProjectRoutes): the tree of folders
 * and files, saving an uploaded file into a folder (a task that the app polls: status 2 saved,
 * 4 failed), the cloud space that the user's uploads take, and the sharing settings of an
 * artifact version (app/artifact/share2/ArtifactShareApi).
 */
package server

import kotlinx.serialization.json.JsonObject

/** The space each user has; uploads count against it. */
private const val SPACE_LIMIT_BYTES = 1L shl 30

/** Keeps [upload] as a file of the user's knowledge base in [folderId] (empty: the root). */
internal fun knowledgeFile(store: Store, c: Call, upload: JsonObject, fileType: String?, folderId: String) {
    val id = store.newId("file")
    val now = System.currentTimeMillis() / 1000
    store.kind("resource")[id] = obj(
        "id" to id, "name" to upload.str("name"), "source" to "knowledge", "type" to "file",
        "user_id" to c.me.id, "file_id" to upload.str("id"), "file_name" to upload.str("name"),
        "file_type" to (fileType ?: upload.str("file_type")),
        "file_size" to (store.objects[upload.str("key").orEmpty()]?.size ?: 0),
        "file_url" to upload.str("key")?.let { "${c.base()}/oss/files/$it" },
        "parent_folder_id" to folderId, "created" to now, "biz_updated" to now,
        "is_favorite" to false,
    )
}

internal fun knowledgeRoutes(r: Routes) {
    val store = r.store

    r.get("/creation/knowledge/get_knowledge_tree") { c ->
        val mine = store.kind("resource").values.filter { it.long("user_id") == c.me.id && it.str("source") == "knowledge" }
        val files = mine.filter { it.str("type") != "folder" }
        val root = obj("folder_id" to "0", "folder_name" to "", "file_list" to files.filter { it.str("parent_folder_id").isNullOrEmpty() })
        val folders = mine.filter { it.str("type") == "folder" }.map { folder ->
            obj("folder_id" to folder.str("id"), "folder_name" to folder.str("name"), "file_list" to files.filter { it.str("parent_folder_id") == folder.str("id") })
        }
        ok(obj("private_list" to listOf(root) + folders))
    }
    r.post("/creation/knowledge/save_material") { c ->
        val resourceId = c.need("resource_id")
        val upload = store.kind("upload")[resourceId]?.takeIf { it.long("owner_id") == c.me.id }
            ?: store.sessions[c.body.str("project_id")]?.takeIf { it.ownerId == c.me.id }?.let { s ->
                synchronized(s) { s.fileRefs.firstOrNull { it.str("attachment_id") == resourceId } }
                    ?.let { store.kind("upload")[it.str("external_file_id")] }
            }
        val taskId = store.newId("save")
        if (upload == null) {
            store.kind("save_task")[taskId] = obj("status" to 4, "message" to "no such file: $resourceId")
        } else {
            knowledgeFile(store, c, upload, c.body.str("file_type"), c.body.str("target_id").orEmpty())
            store.kind("save_task")[taskId] = obj("status" to 2, "message" to "")
        }
        ok(obj("task_id" to taskId))
    }
    r.post("/creation/knowledge/save_material_status") { c ->
        ok(store.kind("save_task")[c.need("task_id")] ?: throw NotFound("no such task"))
    }
    r.post("/gateway/api/v1/cloud/space_check") { c ->
        val used = store.kind("upload").values.filter { it.long("owner_id") == c.me.id }
            .sumOf { (store.objects[it.str("key").orEmpty()]?.size ?: 0).toLong() }
        val incoming = c.body.long("incoming_bytes") ?: 0L
        ok(obj("calculating" to false, "used_bytes" to used, "limit_bytes" to SPACE_LIMIT_BYTES, "incoming_bytes" to incoming, "allowed" to (used + incoming <= SPACE_LIMIT_BYTES)))
    }

    fun shareKey(c: Call) = c.me.id.toString() + "/" + c.path["artifactId"] + "/" + c.path["artifactVersionId"]
    r.get("/gateway/api/v1/artifacts/{artifactId}/{artifactVersionId}/share") { c -> ok(store.kind("share")[shareKey(c)]) }
    r.put("/gateway/api/v1/artifacts/{artifactId}/{artifactVersionId}/share") { c ->
        val old = store.kind("share")[shareKey(c)]
        val shareId = old.str("share_id") ?: store.newId("share")
        val artifact = store.kind("artifact")[c.path["artifactId"]]
        val share = JsonObject(
            (old ?: obj()) + obj(
                "id" to (old.str("id") ?: store.newId("cfg")),
                "share_id" to shareId,
                "artifact_id" to c.path["artifactId"],
                "artifact_version_id" to c.path["artifactVersionId"],
                "session_id" to artifact.str("session_id").orEmpty(),
                "open_status" to c.need("open_status"),
                "share_token" to shareId,
                "web_share_url" to "http://${StandInServer.HOST}:${c.request.requestUrl!!.port}/share/$shareId",
            )
        )
        store.kind("share")[shareKey(c)] = share
        ok(share)
    }
    r.delete("/gateway/api/v1/artifacts/{artifactId}/{artifactVersionId}/share") { c ->
        ok(obj("deleted" to (store.kind("share").remove(shareKey(c)) != null)))
    }
}
