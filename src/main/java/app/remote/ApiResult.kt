/*
 * Sealed outcome of a remote call that separates success from four failure kinds; only
 * NetworkFailure carries no fields.
 */
package app.remote

sealed interface ApiResult {
    /**
     * ApiResult itself is not generic, so matching yields Success<*> and data must be cast.
     */
    data class Success<T>(
        val data: T?,
        val requestId: String?
    ) : ApiResult

    data class ApiFailure(
        val code: Int,
        val message: String?,
        val requestId: String?
    ) : ApiResult

    /**
     * Holds both an httpCode and a separate code.
     */
    data class TransportFailure(
        val httpCode: Int,
        val code: Int,
        val message: String?,
        val requestId: String?
    ) : ApiResult

    data object NetworkFailure : ApiResult

    data class ProtocolFailure(
        val requestId: String?,
        val message: String?
    ) : ApiResult
}
