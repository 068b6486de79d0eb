/*
 * Compares by card id and question id together, which makes it suitable as a map key.
 */
package app.userinput

data class RequestUserInputBodyKey(
    val cardId: String,
    val questionId: String,
)
