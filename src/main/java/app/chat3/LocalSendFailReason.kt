package app.chat3

/** Why a local send failed. */
enum class LocalSendFailReason {
    Network,
    Server,
    Risk,
    Balance,
    Timeout,
    InjectFailed,
    CancelInject,
    Unknown,
}
