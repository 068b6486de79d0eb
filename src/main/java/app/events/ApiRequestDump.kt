/*
 * Pairs curl and header text with the failure info of one request.
 */
package app.events

class ApiRequestDump(
    val curl: String,
    val headers: String,
    val info: ApiExceptionInfo,
)
