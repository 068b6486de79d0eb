/*
 * Wraps the details of one failed API call as a single value.
 */
package app.events

class ApiExceptionEvent(
    val info: ApiExceptionInfo,
)
