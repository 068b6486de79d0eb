/*
 * Records a failed request's URL, method, code, message and body, compared by value.
 */
package app.events

data class ApiExceptionInfo(
    val url: String,
    val method: String,
    val code: Int,
    val msg: String,
    val body: String,
)
