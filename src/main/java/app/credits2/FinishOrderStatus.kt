package app.credits2

/**
 * Outcome of reporting a finished store purchase to the server; only NETWORK_ERROR is retried.
 */
enum class FinishOrderStatus {
    SUCCESS,
    SERVER_ERROR,
    NETWORK_ERROR,
}
