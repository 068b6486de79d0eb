/*
 * Carries a message's text with its stableKey, questionId and requestId.
 */
package app.projectdetail2

data class ProjectDetailUserMessageAction(
    val stableKey: String,
    val questionId: String,
    val requestId: String,
    val text: String,
)
