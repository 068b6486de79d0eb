package app.ralvedor

/** The turn kind values its callers name. */
enum class TurnKind {
    InitialQuery,
    Steer,
}
