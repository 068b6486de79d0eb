/*
 * Holds an API failure's code and message together with its detailed info.
 */
package app.events

class ApiException(
    val code: Int,
    val message: String,
    val info: ApiExceptionInfo,
)
