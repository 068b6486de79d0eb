/*
 * Builds the JSON bodies for the upload create and query requests, and unwraps Result values by
 * turning a Failure into an UploadException with the same code and message. Both builders put a
 * one-element file_list made by fileParams ahead of their own keys.
 */
package app.upload3

import app.upload.UploadTaskEntity
import app.upload2.Result
import upload2.UploadResourceType
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal object UploadRequestFactory {

    suspend fun <T> unwrapResult(result: Result<T>): T {
        return when (result) {
            is Result.Success -> result.data
            is Result.Failure -> throw UploadException(result.code, result.message)
        }
    }

    fun getFileSize(task: UploadTaskEntity): Long {
        // A URL resource with a size of zero or less reports 1 instead, so a size of 0 becomes 1,
        // while any other task keeps its own size.
        return if (task.resourceType == UploadResourceType.URL && task.fileSize <= 0) {
            1L
        } else {
            task.fileSize
        }
    }

    fun isTimedOut(start: Long, now: Long, limit: Long): Boolean {
        // A clock that moved backwards counts as not timed out; otherwise start 0, now 5_000_000
        // and limit 5 give true.
        if (now < start) return false
        // limit is scaled by 1_000_000 to the unit of start and now
        return now - start >= limit * 1_000_000L
    }

    fun buildCreateParams(task: UploadTaskEntity): JsonObject {
        return buildJsonObject {
            buildJsonArray {
                add(fileParams(task))
            }.also { api ->
                put("file_list", api)
            }
            put("business_file_type", task.businessFileType)
            put("file_name", task.fileName)
            put("file_type", task.fileType)
            // Unlike fileParams, this sends the raw fileSize without the URL adjustment.
            put("file_size", task.fileSize)
            put("file_path", task.localFilePath.orEmpty())
            put("expire_time", -1)
        }
    }

    fun buildQueryParams(task: UploadTaskEntity): JsonObject {
        return buildJsonObject {
            buildJsonArray {
                add(fileParams(task))
            }.also { api ->
                put("file_list", api)
            }
            // Each optional field is written only when set, and save_cloud only when true.
            task.projectId?.let { put("project_id", it) }
            task.pageSource?.let { put("page_source", it.value) }
            task.businessSource?.let { put("business_source", it) }
            task.spaceId?.let { put("space_id", it) }
            if (task.saveCloud) {
                put("save_cloud", true)
            }
        }
    }

    fun fileParams(task: UploadTaskEntity): JsonObject {
        return buildJsonObject {
            put("id", task.requestId)
            put("knowledge_type", 1)
            // Names longer than 50 characters are cut to their first 50.
            put("file_name", task.fileName.take(50))
            put("file_type", task.fileType)
            put("file_size", getFileSize(task))
            put("outside_url", task.outsideUrl)
            put("business_type", "")
            put("resource_type", task.resourceType.value)
        }
    }

    suspend fun <T> awaitResult(result: Result<T>): T = unwrapResult(result)

}
