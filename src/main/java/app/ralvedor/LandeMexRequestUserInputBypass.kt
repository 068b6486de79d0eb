/*
 * Pairs a cardId with a bypassedTurnId; both are required strings.
 */
package app.ralvedor

data class LandeMexRequestUserInputBypass(
    val cardId: String,
    val bypassedTurnId: String,
)
