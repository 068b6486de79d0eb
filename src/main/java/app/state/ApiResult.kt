/*
 * Represents the outcome of an API call: success, offline, an HTTP failure with codes and message,
 * or an unexpected throwable.
 */
package app.state

internal sealed class ApiResult {
  data object Success : ApiResult()
  data object NetworkOffline : ApiResult()
  data class HttpFailure(val httpCode: Int, val code: Int, val message: String?) : ApiResult()
  data class UnexpectedError(val throwable: Throwable) : ApiResult()
}
