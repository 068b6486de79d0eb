package landemex.history

/** Why history calibration refused to let an incoming item replace the one it already has. */
enum class AgentStepType {
    NonForwardEpoch,
    MissingCoverage,
    MissingIncomingOffset,
    OffsetBeyondCoverage,
    MissingExistingEpoch,
    MissingIncomingEpoch,
    FamilyMismatch,
    LifecycleMismatch,
    IncompleteSnapshot,
    MissingSnapshotProof,
}
