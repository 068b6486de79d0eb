/*
 * Names the four results a cleanup can report, from Removed to UnsafeMixedTurn.
 */
package app.ralvedor

enum class CleanupResult {
    Removed,
    NotFound,
    NotFailedLocalSubmission,
    UnsafeMixedTurn,
}
