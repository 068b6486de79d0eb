/*
 * Holds content to check and an integer request type, default zero.
 */
package app.navigation

data class ProjectContentCheckRequest(
    val content: String,
    val requestType: Int = 0
) {
    companion object
}
