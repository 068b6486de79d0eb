package io

/**
 * Input or service error that the minor-mode screen shows for the current step.
 */
enum class MinorModeError {
    InvalidPhone,
    InvalidCode,
    InvalidPin,
    PinMismatch,
    ServiceUnavailable,
}
