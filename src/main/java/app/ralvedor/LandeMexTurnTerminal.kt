/*
 * Final status of a turn; code, message and reason are optional and default to null.
 */
package app.ralvedor

data class LandeMexTurnTerminal(
    val status: TurnStatus,
    val code: String? = null,
    val message: String? = null,
    val reason: String? = null
)
