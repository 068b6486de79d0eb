package app.ralvedor

/** The turn a cancel has been asked for and not yet confirmed. */
data class LandeMexRunCancellationCandidate(
    val turnId: String,
)
