package app.ralvedor

/** Lifecycle of a LandeMex turn, from created to completed. */
enum class TurnStatus {
    Created,
    Queued,
    Accepted,
    Running,
    Completed,
}
