/*
 * Keys naming billing strings; the enum itself holds no text.
 */
package app.landemex.billing

enum class BillingStringKey {
    RechargeComplete,
    Continue,
    Expired,
    Title,
    WaitingDescription,
    Recharge,
}
