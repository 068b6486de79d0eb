/*
 * Pairs a questionId with a requestId that may be null.
 */
package app.projectdetail2

data class ProjectDetailInjectTarget(
    val questionId: String,
    val requestId: String?,
)
