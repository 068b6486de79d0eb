/*
 * Carries a Drive listing result, where provider and redacted default to null.
 */
package app.ralvedor

data class LandeMexMcpDriveListFacts(
    val query: String?,
    val totalCount: Int?,
    val files: List<LandeMexMcpDriveFileFacts?>,
    val provider: String? = null,
    val redacted: Boolean? = null,
)
