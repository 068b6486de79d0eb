/*
 * Converts network outcomes into this module's Result type and bridges OkHttp callbacks to
 * coroutines. toResult and mapResult unwrap ApiResult<ApiResponse<T>>: only a successful wrapper
 * with isSuccess true and non-null data becomes Result.Success, and every other case becomes
 * Result.Failure with an ErrorCode and a message. awaitCall and awaitResponse suspend on an
 * enqueued Call and throw on failure instead of returning a Result.
 */
package app.upload2

import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import upload2.ErrorCode
import java.io.IOException
import kotlin.coroutines.resumeWithException

internal object ResultMapper {

    suspend fun awaitCall(call: Call) {
        awaitResponse(call)
    }

    fun <T> toResult(result: ApiResult<ApiResponse<T>>): Result<T> = mapResult(result)

    /**
     * Cancelling the coroutine cancels the OkHttp call. The isActive checks in both callbacks skip
     * resuming once the coroutine is no longer active.
     */
    suspend fun awaitResponse(call: Call) = suspendCancellableCoroutine<Unit> { cont ->
        cont.invokeOnCancellation { call.cancel() }
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                if (!cont.isActive) return
                cont.resumeWithException(e)
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response in every branch, including the early return, because the
                // body is never read.
                response.use { r ->
                    if (!cont.isActive) return
                    // Any non-2xx status becomes an exception, e.g. 403 gives IOException("upload
                    // http=403").
                    if (r.isSuccessful) cont.resume(
                        value = Unit,
                        onCancellation = {}
                    ) else cont.resumeWithException(
                        IOException("upload http=${r.code}")
                    )
                }
            }
        })
    }

    fun <T> mapResult(result: ApiResult<ApiResponse<T>>): Result<T> = when (result) {
        is ApiResult.Success -> {
            val body = result.data
            if (!body.isSuccess) {
                Result.Failure(mapErrorCode(body.code), body.errorMessage.orEmpty())
            } else {
                val payload = body.data
                // A success flag with null data is still reported as a failure, under
                // ErrorCode.API.
                if (payload == null) {
                    Result.Failure(ErrorCode.API, "api success but data is null")
                } else {
                    Result.Success(payload)
                }
            }
        }

        is ApiResult.ApiError -> Result.Failure(mapErrorCode(result.code), result.message.orEmpty())
        is ApiResult.NetworkError -> Result.Failure(
            ErrorCode.NETWORK,
            result.exception.message ?: result.exception.javaClass.simpleName
        )

        is ApiResult.UnexpectedError -> Result.Failure(
            ErrorCode.UNKNOWN,
            result.throwable.message ?: result.throwable.javaClass.simpleName
        )
    }

    /**
     * Only 3_000_012 gets its own code. Every other value, from a business failure or an ApiError
     * alike, maps to ErrorCode.API.
     */
    fun mapErrorCode(code: Int): ErrorCode = when (code) {
        3_000_012 -> ErrorCode.CLOUD_SPACE_EXCEEDED
        else -> ErrorCode.API
    }
}
