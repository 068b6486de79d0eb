package app.landemex.billing

/** The billing action values its callers name. */
enum class BillingAction {
    None,
    Recharge,
    Continue,
}
