package app.timeline

/** The suppress reason values its callers name. */
enum class SuppressReason {
    FollowUpInputUnavailable,
    OlderDriveSearchSuperseded,
    GmailSearchCollapsed,
    RequestUserInputOverlayPending,
}
