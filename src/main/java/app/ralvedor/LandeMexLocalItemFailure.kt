/*
 * Holds a required code string with a required message string.
 */
package app.ralvedor

data class LandeMexLocalItemFailure(
    val code: String,
    val message: String,
)
