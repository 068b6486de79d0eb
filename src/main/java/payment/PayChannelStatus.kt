package payment

/** Whether a payment channel can be used (ConsentManager.fetchConfig). */
enum class PayChannelStatus {
    /** The channel's app is installed and ready. */
    OK,

    /** The channel type is not one this build knows. */
    UNSUPPORTED,

    /** The channel is known but its app is missing or not ready. */
    FAILED,
}
