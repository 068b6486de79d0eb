/*
 * Wraps a memory-related remote API and turns each call's network result into a repository result
 * of success or failure, logging a warning on each failure path. Each public suspend method makes
 * one api call, then branches on the four outcomes of the network result: a Success whose envelope
 * reports failure or lacks required data, an API error, a network error, or an unexpected error.
 * The non-success branches go through shared converters, so error text, cause, HTTP code and the
 * network flag are filled the same way across methods. The class keeps no state beyond the api it
 * is given, and logging reads the shared LogRegistry.
 */
package app.memory

import app.landemex.LogRegistry
import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import app.memory.ApiResult as RepositoryResult
import com.altavik.feature.evvaren.data.MemoryTurnStatusData
import com.altavik.feature.evvaren.data.EvvaRenConf
import com.altavik.feature.evvaren.data.UserMemoryAttributesData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import okhttp3.ResponseBody
import java.io.IOException
import java.util.concurrent.CancellationException

class EvvaRenRepository(private val api: MemoryApi) {
    /**
     * The payload is already typed as a conf here, so a successful envelope with null data yields
     * Success(null); otherwise the conf is normalized before it is returned.
     */
    suspend fun loadConf(): RepositoryResult<EvvaRenConf?> =
        api.getClawConf(JsonObject(emptyMap())).toMappedResult("loadConf") { conf -> conf?.normalized() }

    /**
     * Unlike loadConf, the payload arrives as raw JSON and goes through parseConf, so a successful
     * reply missing a name or avatar still gives Success(null) rather than a Failure.
     */
    suspend fun loadConfiguredConf(): RepositoryResult<EvvaRenConf?> =
        api.fetchClawConf(JsonObject(emptyMap())).toConfResult("loadConfiguredConf")

    suspend fun saveConf(conf: EvvaRenConf): RepositoryResult<EvvaRenConf> {
        // Normalized once so the same value is both sent and returned.
        val normalizedConf = conf.normalized()
        return when (val result = api.updateClawConf(normalizedConf.toJson())) {
            is ApiResult.Success -> {
                val response = result.data
                if (response.isSuccess) {
                    // The result is the locally normalized conf, not anything read back from the
                    // server response.
                    RepositoryResult.Success(normalizedConf)
                } else {
                    logWarning(null) { "saveConf failed: ${response.errorMessage}" }
                    RepositoryResult.Failure(error = response.errorMessage, httpCode = response.code)
                }
            }
            else -> result.toFailure("saveConf")
        }
    }

    suspend fun getMemoryUpdateStatus(id: String): RepositoryResult<MemoryTurnStatusData> =
        when (val result = api.getMemoryTurnStatus(id)) {
            is ApiResult.Success -> {
                val response = result.data
                val data = response.data
                // Success needs both the envelope's success flag and a non-null payload; a
                // successful envelope with null data is reported as a Failure carrying the
                // envelope's message and code.
                if (response.isSuccess && data != null) {
                    RepositoryResult.Success(data)
                } else {
                    logWarning(null) { "getMemoryUpdateStatus failed: ${response.errorMessage}" }
                    RepositoryResult.Failure(error = response.errorMessage, httpCode = response.code)
                }
            }
            is ApiResult.ApiError -> result.toApiErrorResult("getMemoryUpdateStatus")
            is ApiResult.NetworkError -> result.toNetworkErrorResult("getMemoryUpdateStatus")
            is ApiResult.UnexpectedError -> result.toUnexpectedErrorResult("getMemoryUpdateStatus")
        }

    suspend fun getMemorySwitch(): RepositoryResult<Boolean> =
        api.getUserAttributes(MEMORY_CATEGORY).toMemorySwitchResult("getMemorySwitch")

    suspend fun updateMemorySwitch(enabled: Boolean): RepositoryResult<Boolean> =
        api.postUserAttributes(
            buildCategoryRequest(enabled),
        ).toMemorySwitchResult("updateMemorySwitch")

    suspend fun submitMemoryUpdate(text: String): RepositoryResult<String> =
        when (val result = api.postChatTurn(buildEditRequest(text))) {
            is ApiResult.Success -> {
                val response = result.data
                val data = response.data
                // A missing payload or questionId becomes an empty string, which falls into the
                // failure branch below.
                val id = data?.questionId.orEmpty()
                // For example, isSuccess true with questionId "  " is blank and returns Failure
                // rather than Success with an unusable id.
                if (response.isSuccess && id.isNotBlank()) {
                    RepositoryResult.Success(id)
                } else {
                    logWarning(null) { "submitMemoryUpdate failed: ${response.errorMessage}" }
                    RepositoryResult.Failure(error = response.errorMessage, httpCode = response.code)
                }
            }
            is ApiResult.ApiError -> result.toApiErrorResult("submitMemoryUpdate")
            is ApiResult.NetworkError -> result.toNetworkErrorResult("submitMemoryUpdate")
            is ApiResult.UnexpectedError -> result.toUnexpectedErrorResult("submitMemoryUpdate")
        }

    suspend fun readMemory(): RepositoryResult<String> =
        when (val result = api.readMemory()) {
            is ApiResult.Success -> readMemoryBody(result.data)
            is ApiResult.ApiError -> result.toApiErrorResult("readMemory")
            is ApiResult.NetworkError -> result.toNetworkErrorResult("readMemory")
            is ApiResult.UnexpectedError -> result.toUnexpectedErrorResult("readMemory")
        }

    suspend fun deleteMemory(): RepositoryResult<Unit> =
        when (val result = api.deleteMemory()) {
            is ApiResult.Success -> {
                val response = result.data
                if (response.isSuccess) {
                    RepositoryResult.Success(Unit)
                } else {
                    logWarning(null) { "deleteMemory failed: ${response.errorMessage}" }
                    RepositoryResult.Failure(error = response.errorMessage, httpCode = response.code)
                }
            }
            is ApiResult.ApiError ->
                // A missing memory file means there is nothing left to delete.
                if (result.httpCode == HTTP_NOT_FOUND || result.message == FILE_NOT_FOUND_MESSAGE) {
                    // Either condition alone is enough: a 500 whose message equals file_not_found
                    // also returns Success.
                    RepositoryResult.Success(Unit)
                } else {
                    result.toApiErrorResult("deleteMemory")
                }
            is ApiResult.NetworkError -> result.toNetworkErrorResult("deleteMemory")
            is ApiResult.UnexpectedError -> result.toUnexpectedErrorResult("deleteMemory")
        }

    /**
     * Reading into a String consumes the body; the read runs on Dispatchers.IO because it blocks.
     */
    private suspend fun readMemoryBody(body: ResponseBody): RepositoryResult<String> =
        try {
            RepositoryResult.Success(withContext(Dispatchers.IO) { body.string() })
        } catch (error: CancellationException) {
            throw error
        } catch (error: IOException) {
            logWarning(error) { "readMemory body read failed" }
            // Body read failures carry only the cause, with no error text, HTTP code or network
            // flag.
            RepositoryResult.Failure(error = null, cause = error)
        } catch (error: Exception) {
            logWarning(error) { "readMemory body unexpected error" }
            RepositoryResult.Failure(error = null, cause = error)
        }

    /**
     * Shared by getMemorySwitch and updateMemorySwitch, since both reply with the same attribute
     * envelope.
     */
    private fun ApiResult<ApiResponse<UserMemoryAttributesData>>.toMemorySwitchResult(operation: String): RepositoryResult<Boolean> =
        when (this) {
            is ApiResult.Success -> {
                val response = data
                if (response.isSuccess) {
                    // When the envelope succeeds but state or userMemory is absent, the switch
                    // reads as enabled; for example, null data gives Success(true).
                    RepositoryResult.Success(data.data?.state?.userMemory ?: true)
                } else {
                    logWarning(null) { "$operation failed: ${response.errorMessage}" }
                    RepositoryResult.Failure(error = response.errorMessage, httpCode = response.code)
                }
            }
            is ApiResult.ApiError -> toApiErrorResult(operation)
            is ApiResult.NetworkError -> toNetworkErrorResult(operation)
            is ApiResult.UnexpectedError -> toUnexpectedErrorResult(operation)
        }

    // Returns null unless both name and avatar are present and not blank.
    private fun parseConf(json: JsonObject): EvvaRenConf? {
        // An object, array or JSON null yields null here, and whitespace is trimmed, so "  "
        // counts as missing.
        val name = (json["name"] as? JsonPrimitive)?.contentOrNull?.trim()?.takeUnless { it.isBlank() }
        val avatar = (json["avatar"] as? JsonPrimitive)?.contentOrNull?.trim()?.takeUnless { it.isBlank() }
        if (name != null && avatar != null) {
            // Identity is optional and is neither trimmed nor blank-checked here; an absent
            // identity becomes "".
            val identity = (json["identity"] as? JsonPrimitive)?.contentOrNull
            return EvvaRenConf(name, identity ?: "", avatar).normalized()
        }
        return null
    }

    private fun ApiResult<ApiResponse<JsonObject>>.toConfResult(operation: String): RepositoryResult<EvvaRenConf?> =
        when (this) {
            is ApiResult.Success -> {
                val response = data
                if (response.isSuccess) {
                    // A successful envelope with no data gives Success(null), the same as an
                    // incomplete conf.
                    RepositoryResult.Success(response.data?.let { parseConf(it) })
                } else {
                    logWarning(null) { "$operation failed: ${response.errorMessage}" }
                    RepositoryResult.Failure(error = response.errorMessage, httpCode = response.code)
                }
            }
            else -> toFailure(operation)
        }

    /**
     * Generic form of the envelope check: transform receives the possibly null payload and decides
     * what a success carries.
     */
    private fun <T, R> ApiResult<ApiResponse<T>>.toMappedResult(
        operation: String,
        transform: (T?) -> R,
    ): RepositoryResult<R> =
        when (this) {
            is ApiResult.Success -> {
                val response = data
                if (response.isSuccess) {
                    RepositoryResult.Success(transform(response.data))
                } else {
                    logWarning(null) { "$operation failed: ${response.errorMessage}" }
                    RepositoryResult.Failure(error = response.errorMessage, httpCode = response.code)
                }
            }
            else -> toFailure(operation)
        }

    /**
     * Keeps the API's message and code, unlike the network and unexpected converters, which leave
     * the error text null.
     */
    private fun ApiResult.ApiError<*>.toApiErrorResult(operation: String): RepositoryResult.Failure {
        logWarning(exception) { "$operation api error: $message" }
        return RepositoryResult.Failure(error = message, cause = exception, httpCode = code)
    }

    private fun ApiResult.NetworkError<*>.toNetworkErrorResult(operation: String): RepositoryResult.Failure {
        logWarning(exception) { "$operation network error" }
        // Only this converter sets isNetworkError, which sets connectivity failures apart from
        // server replies.
        return RepositoryResult.Failure(error = null, cause = exception, isNetworkError = true)
    }

    private fun ApiResult.UnexpectedError<*>.toUnexpectedErrorResult(operation: String): RepositoryResult.Failure {
        logWarning(throwable) { "$operation unexpected error" }
        return RepositoryResult.Failure(error = null, cause = throwable)
    }

    /**
     * Lets branches that only handle success use else instead of listing the three error cases.
     */
    private fun <T : Any> ApiResult<T>.toFailure(operation: String): RepositoryResult.Failure =
        when (this) {
            is ApiResult.ApiError -> toApiErrorResult(operation)
            is ApiResult.NetworkError -> toNetworkErrorResult(operation)
            is ApiResult.UnexpectedError -> toUnexpectedErrorResult(operation)
            is ApiResult.Success -> error("success must be handled before toFailure")
        }

    // Sends a warning to every registered log sink; the message is only built when logging is active.
    private inline fun logWarning(throwable: Throwable?, message: () -> String) {
        // Logging needs the registry switch, either enabled or forced, and also at least one sink.
        if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.sinks.isNotEmpty()) {
            val text = message()
            for (sink in LogRegistry.sinks) {
                // Each sink gets the same text and throwable under TAG.
                sink.w(TAG, text, throwable)
            }
        }
    }

    companion object {
        private const val TAG: String = "EvvaRenRepository"
        /**
         * Category key passed when reading the memory switch attributes.
         */
        private const val MEMORY_CATEGORY: String = "user_memory"
        private const val HTTP_NOT_FOUND: Int = 404
        /**
         * Compared against the API error message in deleteMemory.
         */
        private const val FILE_NOT_FOUND_MESSAGE: String = "file_not_found"
    }
}
