package app.ralvedor

/**
 * Where a turn or an item came from: a local send, the live stream or its replay, the history API,
 * a request's response, the local cache, or made up on the client. TurnStateKt ranks them when two
 * sources meet.
 */
enum class EventSource {
    Local,
    Live,
    Replay,
    History,
    Response,
    Cache,
    Synthetic,
    FutureCache,
}
