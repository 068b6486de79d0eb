/*
 * Four constants naming why something is suppressed; declaration order sets ordinals.
 */
package app.timeline

enum class SuppressReason {
    FollowUpInputUnavailable,
    OlderDriveSearchSuperseded,
    GmailSearchCollapsed,
    RequestUserInputOverlayPending,
}
