package app.credits2

/**
 * Why creating a payment order failed: no network, a server error, or an invalid answer.
 */
enum class PaymentErrorType {
    NETWORK,
    SERVER,
    INVALID,
}
