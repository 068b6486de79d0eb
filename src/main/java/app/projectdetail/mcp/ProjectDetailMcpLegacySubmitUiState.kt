/*
 * Four independent boolean flags, all false by default, describing submit state.
 */
package app.projectdetail.mcp

data class ProjectDetailMcpLegacySubmitUiState(
    val submitting: Boolean = false,
    val saving: Boolean = false,
    val sending: Boolean = false,
    val sent: Boolean = false,
)
