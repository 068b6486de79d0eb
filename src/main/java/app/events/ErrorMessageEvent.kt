/*
 * Carries one error message string, with no code or request details.
 */
package app.events

class ErrorMessageEvent(
    val message: String,
)
