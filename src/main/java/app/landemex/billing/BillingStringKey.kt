package app.landemex.billing

/** The billing string key values its callers name. */
enum class BillingStringKey {
    RechargeComplete,
    Continue,
    Expired,
    Title,
    WaitingDescription,
    Recharge,
}
