/*
 * Pairs a success flag with a message string describing one submit outcome.
 */
package app.projectdetail.mcp

data class ProjectDetailMcpSubmitResult(
    val success: Boolean,
    val message: String,
)
