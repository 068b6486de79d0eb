/*
 * Wraps the skill network API in repository calls that turn each ApiResult and ApiResponse pair
 * into an outcome for the caller. Upload and generated-skill adds return sealed result types and
 * map server error codes to specific cases. The other operations return a Kotlin Result, built by
 * runCatching around unwrapData or checkResponse, which throw on any non-success. Every catching
 * path passes the throwable through rethrowIfCancellation first, so coroutine cancellation escapes
 * instead of becoming a failure value.
 */
package app.skill3

import com.cybetor.core.models.skill.SkillAddResult
import com.cybetor.core.models.skill.SkillDetail
import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.feature.skill.data.api.request.AddGeneratedSkillRequest
import com.altavik.feature.skill.data.api.request.SkillIdRequest
import com.altavik.feature.skill.data.api.request.SkillListRequest
import com.altavik.feature.skill.data.api.request.ToggleAutoInvokeRequest
import com.altavik.feature.skill.data.api.request.UpdateSkillRequest
import com.altavik.feature.skill.data.model.SkillListResponse
import java.io.File
import java.util.concurrent.CancellationException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import skill.SkillApi

/**
 * Holds no state besides the api, and each method makes one api call.
 */
class SkillRepository(val api: SkillApi) {
    /**
     * Coroutine cancellation uses this same exception type, so rethrowing it keeps the catching
     * callers responsive to cancellation; any other throwable returns normally.
     */
    fun rethrowIfCancellation(e: Throwable) {
        if (e is CancellationException) throw e
    }

    /**
     * Translates a failing server code into a SkillResult case. detailData is read only for the
     * key-exists case, and a null detail gives an empty key. Any code outside the four listed
     * becomes GenericFailure and keeps the code.
     */
    fun mapErrorResult(code: Int, message: String?, detailData: SkillDetail?): SkillResult =
        when (code) {
            101307 ->
                SkillResult.NoSkillMdFile(message)
            // The skill key is already taken
            101308 ->
                SkillResult.KeyExists(detailData?.skillKey.orEmpty())
            101312 ->
                SkillResult.NoName(message)
            101313 ->
                SkillResult.KeyMustEnable(message)
            else ->
                SkillResult.GenericFailure(code, message)
        }

    suspend fun uploadSkillFile(
        file: File,
        overwrite: Boolean = false,
        saveAsNew: Boolean = false,
    ): SkillResult {
        return try {
            // The whole file is sent as an opaque binary body under the multipart field "file",
            // keeping its local file name.
            val requestFile = file.asRequestBody(
                "application/octet-stream".toMediaTypeOrNull()
            )
            val fileBody = MultipartBody.Part.createFormData(
                "file",
                file.name,
                requestFile,
            )
            // Each flag is sent as the text "true" only when it is set; when it is false, the part
            // is null rather than "false".
            val saveAsNewBody = if (saveAsNew) {
                "true".toRequestBody("text/plain".toMediaTypeOrNull())
            } else {
                null as RequestBody?
            }

            val overwriteBody = if (overwrite) {
                "true".toRequestBody("text/plain".toMediaTypeOrNull())
            } else {
                null as RequestBody?
            }

            when (val res = api.uploadSkill(fileBody, saveAsNewBody, overwriteBody)) {
                is ApiResult.Success -> {
                    val wrapper = res.data
                    // An HTTP-level success can still carry a failed wrapper, so isSuccess is
                    // checked separately.
                    if (wrapper.isSuccess) {
                        val d = wrapper.data
                        // A successful wrapper with null data is still treated as a failure,
                        // reusing the wrapper's code.
                        if (d != null) SkillResult.Success(d)
                        else SkillResult.GenericFailure(wrapper.code, wrapper.errorMessage)
                    } else {
                        // Wrapper data is passed along so that a key conflict can report the
                        // existing skill key.
                        mapErrorResult(wrapper.code, wrapper.errorMessage, wrapper.data)
                    }
                }

                is ApiResult.ApiError -> {
                    // There is no body detail here, so a key-conflict code yields KeyExists with
                    // an empty key.
                    mapErrorResult(res.code, res.message, null)
                }

                is ApiResult.NetworkError -> {
                    // -1 marks failures that never produced a server code.
                    SkillResult.GenericFailure(-1, res.exception.message)
                }

                is ApiResult.UnexpectedError -> {
                    SkillResult.GenericFailure(-1, res.throwable.message)
                }
            }
        } catch (throwable: Throwable) {
            // Any other throwable from building or sending the request becomes a GenericFailure
            // with code -1.
            rethrowIfCancellation(throwable)
            SkillResult.GenericFailure(-1, throwable.message)
        }
    }

    /**
     * checkResponse throws on any non-success and runCatching captures it. onFailure rethrows only
     * cancellation, so callers get Result.failure carrying the error text. The other
     * Result-returning methods follow the same pattern.
     */
    suspend fun deleteSkill(skillId: String): Result<Unit> = runCatching {
        checkResponse(api.deleteSkill(SkillIdRequest(skillId)))
    }.onFailure(::rethrowIfCancellation)

    suspend fun unpublishSkill(skillId: String): Result<Unit> = runCatching {
        checkResponse(api.deleteSkill(SkillIdRequest(skillId)))
    }.onFailure(::rethrowIfCancellation)

    /**
     * Calls removeRelation rather than a delete endpoint.
     */
    suspend fun hideSkill(skillId: String): Result<Unit> = runCatching {
        checkResponse(api.removeRelation(SkillIdRequest(skillId)))
    }.onFailure(::rethrowIfCancellation)

    suspend fun addRelation(skillId: String): Result<Unit> = runCatching {
        checkResponse(api.addRelation(SkillIdRequest(skillId)))
    }.onFailure(::rethrowIfCancellation)

    /**
     * A null name or description is passed through as null in the request.
     */
    suspend fun updateSkill(skillId: String, name: String?, description: String?): Result<Unit> = runCatching {
        checkResponse(api.updateSkill(UpdateSkillRequest(skillId, name, description)))
    }.onFailure(::rethrowIfCancellation)

    suspend fun toggleAutoInvoke(skillId: String, autoInvoke: Boolean): Result<Unit> = runCatching {
        checkResponse(api.toggleAutoInvoke(ToggleAutoInvokeRequest(skillId, autoInvoke)))
    }.onFailure(::rethrowIfCancellation)

    /**
     * Unlike unwrapData, a wrapper that reports failure yields a successful Result holding null,
     * so a server-side failure looks the same as missing data. Only HTTP, network and unexpected
     * errors become failures.
     */
    suspend fun getSkillDetail(skillId: String): Result<SkillDetail?> = runCatching {
        when (val result = api.detailByOriginFile(skillId)) {
            is ApiResult.Success -> {
                val wrapper = result.data
                if (wrapper.isSuccess) wrapper.data else null
            }
            is ApiResult.ApiError -> error("api ${result.httpCode}/code=${result.code}: ${result.message}")
            is ApiResult.NetworkError -> error("network: ${result.exception.message}")
            is ApiResult.UnexpectedError -> error("unexpected: ${result.throwable.message}")
        }
    }.onFailure(::rethrowIfCancellation)

    suspend fun getMySkills(
        offset: Int,
        limit: Int,
        keyword: String?,
        tag: String? = null,
    ): Result<SkillListResponse> = runCatching {
        // A null or blank keyword or tag becomes null, so the request carries no empty filters.
        val kw = keyword?.takeIf { it.isNotBlank() }
        val tagFilter = tag?.takeIf { it.isNotBlank() }
        val request = SkillListRequest("my", offset, limit, kw, tagFilter)
        // With no usable keyword (for example "  "), the call goes to listSkills; any real keyword
        // goes to latestSkillList. unwrapData throws on failure or on null data.
        val wrapper = unwrapData(if (request.keyword == null) api.listSkills(request) else api.latestSkillList(request))
        wrapper
    }.onFailure(::rethrowIfCancellation)

    suspend fun getPublicSkills(
        offset: Int,
        limit: Int,
        keyword: String?,
        tag: String?,
    ): Result<SkillListResponse> = runCatching {
        val kw = keyword?.takeIf { it.isNotBlank() }
        val tagFilter = tag?.takeIf { it.isNotBlank() }
        val request = SkillListRequest("public", offset, limit, kw, tagFilter)
        // The public listing always uses latestSkillList, with or without a keyword.
        unwrapData(api.latestSkillList(request))
    }.onFailure(::rethrowIfCancellation)

    suspend fun addGeneratedSkill(
        skillUrl: String,
        fileId: String,
        fileName: String,
        overwrite: Boolean,
        saveAsNew: Boolean,
    ): SkillAddResult = runCatching {
        when (val result = api.addGeneratedSkill(
            AddGeneratedSkillRequest(skillUrl, fileId, fileName, overwrite, saveAsNew)
        )) {
            is ApiResult.Success -> {
                val wrapper = result.data
                // Only code 101308 maps to Conflict, carrying the existing key and name from the
                // wrapper data, or an empty key and null name when the data is absent.
                when {
                    wrapper.isSuccess -> SkillAddResult.Success()
                    wrapper.code == 101308 ->
                        SkillAddResult.Conflict(
                            wrapper.data?.skillKey.orEmpty(),
                            wrapper.data?.skillName,
                        )
                    else -> SkillAddResult.Failure(wrapper.errorMessage)
                }
            }
            is ApiResult.ApiError -> when (result.code) {
                // An HTTP-level conflict has no data, so Conflict gets an empty key and a null
                // name.
                101308 ->
                    SkillAddResult.Conflict("", null)
                else -> SkillAddResult.Failure(result.message)
            }
            is ApiResult.NetworkError -> SkillAddResult.Failure(result.exception.message)
            is ApiResult.UnexpectedError -> SkillAddResult.Failure(result.throwable.message)
        }
    }.getOrElse {
        // Exceptions thrown by the call itself land here; cancellation is rethrown, and anything
        // else becomes a Failure with the throwable's message.
        rethrowIfCancellation(it)
        SkillAddResult.Failure(it.message)
    }

    /**
     * Returns the payload or throws IllegalStateException through error(). The message names the
     * failing layer (api code, http, network or unexpected) so the caller's Result explains
     * itself.
     */
    fun <T> unwrapData(result: ApiResult<ApiResponse<T>>): T = when (result) {
        is ApiResult.Success -> {
            val wrapper = result.data
            if (!wrapper.isSuccess) {
                error("api error code=${wrapper.code}: ${wrapper.errorMessage}")
            }
            wrapper.data ?: error("api success but data=null code=${wrapper.code}")
        }
        is ApiResult.ApiError -> error("api http=${result.httpCode}/code=${result.code}: ${result.message}")
        is ApiResult.NetworkError -> error("network: ${result.exception.message}")
        is ApiResult.UnexpectedError -> error("unexpected: ${result.throwable.message}")
    }

    /**
     * Runs the same checks as unwrapData but ignores the payload, so a success wrapper with null
     * data still passes.
     */
    fun <T> checkResponse(result: ApiResult<ApiResponse<T>>): Unit = when (result) {
        is ApiResult.Success -> {
            val wrapper = result.data
            if (!wrapper.isSuccess) error("api error code=${wrapper.code}: ${wrapper.errorMessage}") else Unit
        }
        is ApiResult.ApiError -> error("api http=${result.httpCode}/code=${result.code}: ${result.message}")
        is ApiResult.NetworkError -> error("network: ${result.exception.message}")
        is ApiResult.UnexpectedError -> error("unexpected: ${result.throwable.message}")
    }
}
