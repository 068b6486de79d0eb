/*
 * Turns an ApiResult wrapping an ApiResponse into its payload, or throws. The extension handle
 * forwards to handleResult. Every branch first writes a log line to each LogRegistry sink, but
 * only when logging is enabled or forced and at least one sink exists. Only a successful response
 * with non-null data returns a value. Network failures throw NetworkException, and all other
 * failures throw IllegalStateException.
 */
package app.project2

import app.landemex.LogRegistry
import app.project.artifact.NetworkException
import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult

/**
 * Extension form of handleResult, so a call result can be unwrapped in a chain.
 */
internal fun <T> ApiResult<ApiResponse<T>>.handle(
  tag: String,
  summary: (T) -> Any
): T = handleResult(this, tag, summary)

internal fun <T> handleResult(
  result: ApiResult<ApiResponse<T>>,
  tag: String,
  summary: (T) -> Any
): T {
  return when (result) {
    is ApiResult.Success -> {
      val resp = result.data
      // A response with isSuccess false fails even though the HTTP call worked. A null
      // errorMessage becomes empty text in both the log and the exception.
      if (!resp.isSuccess) {
        // 业务码错误：不脱敏，保留平台 code + 原始 msg
        if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
          val message = "$tag business_error code=${resp.code} msg=${resp.errorMessage ?: ""}"
          for (sink in LogRegistry.sinks) {
            sink.w("ProjectProductsApi", message, null)
          }
        }
        throw IllegalStateException("$tag api code=${resp.code}: ${resp.errorMessage ?: ""}")
      }
      // A successful response with null data still throws, so callers never receive a null T.
      val data = resp.data ?: run {
        if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
          val message = "$tag empty_body code=${resp.code}"
          for (sink in LogRegistry.sinks) {
            sink.w("ProjectProductsApi", message, null)
          }
        }
        throw IllegalStateException("$tag api data is null")
      }
      // summary runs only when logging is active, so its cost, and any exception it throws, occur
      // only then.
      if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
        val message = "$tag success code=${resp.code} ${summary(data)}"
        for (sink in LogRegistry.sinks) {
          sink.d("ProjectProductsApi", message, null)
        }
      }
      data
    }
    is ApiResult.ApiError -> {
      if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
        val message =
            "$tag http_error http=${result.httpCode} code=${result.code} msg=${result.message ?: ""}"
        for (sink in LogRegistry.sinks) {
          sink.w("ProjectProductsApi", message, null)
        }
      }
      // Example: tag "list", httpCode 500, code 1, message null gives "list http=500/code=1: ".
      throw IllegalStateException(
          "$tag http=${result.httpCode}/code=${result.code}: ${result.message ?: ""}")
    }
    is ApiResult.NetworkError -> {
      // 底层网络异常：用 NetworkException 包裹
      if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
        val message = "$tag network_error msg=${result.exception.message ?: ""}"
        for (sink in LogRegistry.sinks) {
          sink.w("ProjectProductsApi", message, null)
        }
      }
      // This is the only branch that throws NetworkException, which lets callers tell transport
      // failures apart from the IllegalStateException cases.
      throw NetworkException(result.exception)
    }
    is ApiResult.UnexpectedError -> {
      if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
        val message = "$tag unexpected_error msg=${result.throwable.message ?: ""}"
        for (sink in LogRegistry.sinks) {
          sink.w("ProjectProductsApi", message, null)
        }
      }
      throw IllegalStateException("$tag unexpected: ${result.throwable.message ?: ""}")
    }
  }
}
