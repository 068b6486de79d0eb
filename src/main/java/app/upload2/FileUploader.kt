/*
 * Wraps the upload endpoints and the raw transfers of file bytes. JSON-bodied calls go through
 * UploadApi and are turned into Result values by ResultMapper.toResult, so API and network errors
 * come back as Result.Failure instead of being thrown. Byte transfers (putFile and postFormUpload)
 * instead go through the injected OkHttpClient and ResultMapper.awaitCall, which suspends until
 * the response arrives and throws IOException on failure. The class keeps no mutable state between
 * calls, so the order of calls is left to its callers.
 */
package app.upload2

import android.webkit.MimeTypeMap
import com.altavik.core.uploader.model.AliyunInfoDto
import com.altavik.core.uploader.model.OosInfoDto
import com.altavik.core.uploader.model.UploadAnalysisProgressResultDto
import com.altavik.core.uploader.model.UploadAnalysisResultDto
import com.altavik.core.uploader.model.UploadFileResultDto
import com.altavik.core.uploader.model.UploadedFileInfoResultDto
import java.io.File
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import upload.api.UploadApi

class FileUploader(
    private val api: UploadApi,
    private val okHttpClient: OkHttpClient,
    private val json: Json,
) {

    /**
     * Despite the name, this calls getUploadProgress with a file_ids body holding only fileId.
     * save_cloud is left out because the default false skips it.
     */
    suspend fun requestUploadToken(fileId: String): Result<UploadAnalysisProgressResultDto> = ResultMapper
        .toResult(api.getUploadProgress(buildFileIdsRequest(fileId)))

    suspend fun postRequest(body: JsonObject): Result<AliyunInfoDto>
        = ResultMapper.toResult(api.addUploadedFile(body))

    suspend fun requestCdnUrl(fileNo: String): Result<UploadedFileInfoResultDto> = ResultMapper.toResult(
        api.getUploadedFileInfo(
            buildJsonObject {
                // The array holds just fileNo, so info is asked for one file, with is_get_cdn_url
                // set to true.
                put("file_no_list", buildJsonArray { add(JsonPrimitive(fileNo)) })
                put("is_get_cdn_url", true)
            }
        )
    )

    fun parseOosInfo(token: String): OosInfoDto {
        // A token that is not valid JSON for OosInfoDto makes decodeFromString throw. That error
        // is not wrapped in Result, so the caller must handle it.
        return json.decodeFromString(OosInfoDto.serializer(), token)
    }

    suspend fun requestUpload(fileId: String, saveCloud: Boolean): Result<UploadAnalysisResultDto> =
        ResultMapper.toResult(api.analyzeUpload(buildFileIdsRequest(fileId, saveCloud)))


    suspend fun executeRequest(body: JsonObject): Result<UploadFileResultDto> =
        ResultMapper.toResult(api.signUpload(body))

    /**
     * 上传文件内容
     */
    suspend fun putFile(url: String, file: File, progress: ProgressCallback) {
        // The file body is wrapped together with the progress callback so the callback is tied to
        // the bytes sent in this PUT.
        val body = ProgressRequestBody(
            file.asRequestBody("application/octet-stream".toMediaType()),
            progress,
        )
        val req = Request.Builder()
            .url(url)
            .put(body)
            .header("Content-Type", "application/octet-stream")
            .header("Content-Length", file.length().toString())
            .build()
        // Returns nothing on success. A network error or a non-2xx status is thrown as
        // IOException, and cancelling the coroutine cancels the call.
        ResultMapper.awaitCall(okHttpClient.newCall(req))
    }

    /**
     * 表单上传：构建 OSS 表单并提交到 url。
     */
    suspend fun postFormUpload(
        url: String,
        fields: Map<String, String>,
        file: File,
        extensionSource: String,
        fileName: String,
        progress: ProgressCallback,
    ) {
        // The lookup expects a bare extension, so it is lower-cased first, e.g. "JPG" becomes
        // "jpg". An unknown extension falls back to application/octet-stream.
        val mimeType = MimeTypeMap.getSingleton()
            .getMimeTypeFromExtension(extensionSource.lowercase())
            ?: "application/octet-stream"
        // A key missing from fields is sent as an empty string through orEmpty rather than being
        // left out, so every form part is always present. The file part is added after all the
        // fields.
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("success_action_status", "200")
            .addFormDataPart("policy", fields["policy"].orEmpty())
            .addFormDataPart("x-oss-signature", fields["x-oss-signature"].orEmpty())
            .addFormDataPart(
                "x-oss-signature-version",
                fields["x-oss-signature-version"].orEmpty(),
            )
            .addFormDataPart("x-oss-credential", fields["x-oss-credential"].orEmpty())
            .addFormDataPart("x-oss-date", fields["x-oss-date"].orEmpty())
            .addFormDataPart("key", fields["key"].orEmpty())
            .addFormDataPart("x-oss-security-token", fields["x-oss-security-token"].orEmpty())
            .addFormDataPart(
                "file",
                fileName.ifBlank { file.name },
                ProgressRequestBody(
                    file.asRequestBody(mimeType.toMediaType()),
                    progress
                ),
            )
            .build()
        // Unlike putFile, this sends the multipart form with POST and sets no explicit
        // Content-Type header, so the multipart body supplies it.
        val req = Request.Builder().url(url).post(body).build()
        ResultMapper.awaitCall(okHttpClient.newCall(req))
    }

    /**
     * Example: ("a1", true) gives {"file_ids":["a1"],"save_cloud":true}. With false, the
     * save_cloud key is absent rather than set to false.
     */
    fun buildFileIdsRequest(fileId: String, saveCloud: Boolean = false) = buildJsonObject {
        put("file_ids", buildJsonArray { add(JsonPrimitive(fileId)) })
        if (saveCloud) put("save_cloud", true)
    }

    companion object {}
}
