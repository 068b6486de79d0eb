package app.ralvedor

/** Where a submission held by the submission gate stands. */
enum class SubmissionPhase {
    Sending,
    AwaitingAck,
}
