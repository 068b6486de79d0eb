/*
 * Carries a runtime error's code and message as plain strings.
 */
package app.ralvedor

data class LandeMexRuntimeError(
    val code: String,
    val message: String,
)
