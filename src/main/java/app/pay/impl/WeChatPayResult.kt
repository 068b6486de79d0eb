package app.pay.impl

/** The outcome of a WeChat pay request, as WXPayEntryActivity maps the response's errCode. */
enum class WeChatPayResult {
    /** errCode 0. */
    SUCCESS,

    /** errCode -2: the user cancelled. */
    CANCEL,

    /** Any other errCode. */
    FAIL,
}
