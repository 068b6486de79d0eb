/*
 * Part of the stand-in for the app's own servers (see StandInServer): uploads (upload/api/UploadApi,
 * app/upload2/FileUploader), and the object storage they send the bytes to, served from this same
 * server. Two flows: /infra/file/add hands out a URL that takes a PUT of the bytes, and
 * /infra/file/get gives the file's download URL; /mulit/upload/sign hands out an upload form (the
 * token FileUploader.parseOosInfo reads) whose POST carries the bytes, then /mulit/upload/analysis
 * and /mulit/upload/progress report the file analysed once its bytes have arrived.
 */
package server

import kotlinx.serialization.json.JsonObject

internal fun Call.base(): String = "http://${StandInServer.HOST}:${request.requestUrl!!.port}"

private fun changeUpload(store: Store, id: String, vararg changes: Pair<String, Any?>) {
    val old = store.kind("upload")[id] ?: return
    store.kind("upload")[id] = JsonObject(old + obj(*changes))
}

private fun Call.ownUpload(store: Store, id: String): JsonObject =
    store.kind("upload")[id]?.takeIf { it.long("owner_id") == me.id } ?: throw NotFound("no such file: $id")

private fun fileInfo(store: Store, c: Call, upload: JsonObject) = obj(
    "file_no" to upload.str("id"),
    "file_expire_url" to "${c.base()}/oss/files/${upload.str("key")}",
    "expire_time" to -1,
    "oss_prefix_path" to upload.str("key")?.substringBefore('/'),
    "oss_object_name" to upload.str("key")?.substringAfter('/'),
    "file_cdn_url" to "${c.base()}/oss/files/${upload.str("key")}",
    "file_inter_url" to "${c.base()}/oss/files/${upload.str("key")}",
    "file_name" to upload.str("name"),
    "file_size" to (store.objects[upload.str("key").orEmpty()]?.size ?: 0),
    "file_type" to upload.str("file_type"),
)

private fun progressItem(store: Store, c: Call, upload: JsonObject): JsonObject {
    val arrived = store.objects.containsKey(upload.str("key").orEmpty())
    val analysed = arrived && upload.bool("analysed") == true
    return obj(
        "file_type" to upload.str("file_type"),
        "file_name" to upload.str("name"),
        "file_id" to upload.str("id"),
        "biz_updated" to upload.str("created_at"),
        "file_url" to "${c.base()}/oss/files/${upload.str("key")}",
        "preview_url" to "${c.base()}/oss/files/${upload.str("key")}",
        "thumbnailUrl" to "",
        "progress" to if (analysed) 100.0 else if (arrived) 50.0 else 0.0,
        "file_size" to (store.objects[upload.str("key").orEmpty()]?.size ?: 0),
        // The app's ResourceStatus codes: 4 analysed, 3 analysing once the bytes are there, else 1 uploading.
        "status" to if (analysed) 4 else if (arrived) 3 else 1,
        "knowledge_type" to 1,
    )
}

private fun newUpload(store: Store, c: Call, item: JsonObject?, prefix: String): JsonObject {
    val id = store.newId(prefix)
    val name = item.str("file_name") ?: c.body.str("file_name") ?: id
    val ext = name.substringAfterLast('.', "").takeIf { it.isNotEmpty() }?.let { ".$it" }.orEmpty()
    val upload = obj(
        "id" to id,
        "request_id" to item.long("id"),
        "name" to name,
        "file_type" to (item.str("file_type") ?: c.body.str("file_type")),
        "key" to "u${c.me.id}/$id$ext",
        "owner_id" to c.me.id,
        "project_id" to c.body.str("project_id"),
        "save_cloud" to (c.body.bool("save_cloud") == true),
        "page_source" to c.body.long("page_source"),
        "space_id" to c.body.str("space_id"),
        "created_at" to now(),
    )
    store.kind("upload")[id] = upload
    return upload
}

internal fun uploadRoutes(r: Routes) {
    val store = r.store

    r.post("/infra/file/add") { c ->
        val upload = newUpload(store, c, c.body.arr("file_list").firstOrNull() as? JsonObject, "file")
        ok(
            obj(
                "file_no" to upload.str("id"),
                "file_expire_url" to "${c.base()}/oss/put/${upload.str("id")}",
                "expire_time" to -1,
                "oss_prefix_path" to upload.str("key")!!.substringBefore('/'),
                "oss_object_name" to upload.str("key")!!.substringAfter('/'),
            )
        )
    }
    // The URL from /infra/file/add: only whoever holds it can write that file.
    r.put("/oss/put/{fileNo}", signedIn = false) { c ->
        val upload = store.kind("upload")[c.path["fileNo"]!!] ?: throw NotFound("no such upload")
        store.objects[upload.str("key")!!] = c.rawBody
        Reply(200, "")
    }
    r.post("/infra/file/get") { c ->
        val uploads = c.body.arr("file_no_list").mapNotNull { it.str() }.map { c.ownUpload(store, it) }
        val done = uploads.filter { store.objects.containsKey(it.str("key").orEmpty()) }
        ok(
            obj(
                "file_record_map" to done.associate { it.str("id")!! to fileInfo(store, c, it) },
                "file_no_list" to done.map { it.str("id") },
                "success_count" to done.size,
                "fail_count" to uploads.size - done.size,
            )
        )
    }
    r.post("/mulit/upload/sign") { c ->
        val items = c.body.arr("file_list").mapNotNull { it as? JsonObject }.map { item ->
            val upload = newUpload(store, c, item, "file")
            val key = upload.str("key")!!
            // The form FileUploader posts: the host to post to, the directory, and a policy that
            // the /oss/upload route checks against what this sign issued.
            val policy = store.newId("policy")
            changeUpload(store, upload.str("id")!!, "policy" to policy)
            val token = obj(
                "policy" to policy, "x_oss_signature_version" to "stand-in", "x_oss_credential" to "stand-in",
                "x_oss_date" to now(), "signature" to policy.reversed(), "host" to "${c.base()}/oss/upload",
                "dir" to key.substringBefore('/'), "security_token" to null,
            )
            obj(
                "is_success" to true, "reason" to "", "id" to (item.long("id") ?: 0), "file_name" to upload.str("name"),
                "file_id" to upload.str("id"), "biz_updated" to now(), "url" to "${c.base()}/oss/files/$key",
                "token" to token.toString(), "file_size" to (item.long("file_size") ?: 0),
                "oss_prefix_path" to key.substringBefore('/'), "oss_object_name" to key.substringAfter('/'),
            )
        }
        ok(obj("upload_result_list" to items, "cdn_prefix" to "${c.base()}/oss/files/"))
    }
    r.post("/oss/upload", signedIn = false) { c ->
        val parts = multipart(c)
        val field = { name: String -> parts.firstOrNull { it.name == name }?.let { String(it.bytes, Charsets.UTF_8) } }
        val key = field("key") ?: throw BadRequest("key is required")
        val upload = store.kind("upload").values.firstOrNull { it.str("key") == key && it.str("policy") == field("policy") }
            ?: return@post httpError(403, "policy does not match")
        store.objects[key] = parts.firstOrNull { it.name == "file" }?.bytes ?: throw BadRequest("file is required")
        changeUpload(store, upload.str("id")!!, "size" to store.objects[key]!!.size)
        Reply(200, "")
    }
    r.get("/oss/files/{dir}/{name}", signedIn = false) { c ->
        val bytes = store.objects["${c.path["dir"]}/${c.path["name"]}"] ?: return@get httpError(404, "no such object")
        // Each fetch is kept with the file token header that the app's players send (app_token).
        store.kind("fetch")[store.newId("fetch")] = obj("key" to "${c.path["dir"]}/${c.path["name"]}", "app_token" to c.header("app_token"))
        Reply(200, "", bytes)
    }
    // Analysis here is only a check that the bytes arrived.
    r.post("/mulit/upload/analysis") { c ->
        val results = c.body.arr("file_ids").mapNotNull { it.str() }.map { id ->
            val upload = c.ownUpload(store, id)
            val arrived = store.objects.containsKey(upload.str("key").orEmpty())
            if (arrived) changeUpload(store, id, "analysed" to true)
            // A file uploaded from the knowledge page (PageSource 1) joins the knowledge base, in the folder its sign named (space_id).
            if (arrived && upload.bool("analysed") != true && upload.long("page_source") == 1L) knowledgeFile(store, c, upload, null, upload.str("space_id").orEmpty())
            obj("file_id" to id, "is_success" to arrived, "reason" to if (arrived) "" else "file has not arrived")
        }
        ok(obj("analysis_result_list" to results))
    }
    r.post("/mulit/upload/progress") { c ->
        ok(obj("list" to c.body.arr("file_ids").mapNotNull { it.str() }.map { progressItem(store, c, c.ownUpload(store, it)) }))
    }
}
