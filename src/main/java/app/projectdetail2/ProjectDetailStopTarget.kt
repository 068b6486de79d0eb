/*
 * Pairs a question id with a request id; ProjectDetailStopTargetResolver builds it only from
 * non-blank values.
 */
package app.projectdetail2

data class ProjectDetailStopTarget(
    val questionId: String,
    val requestId: String
)
