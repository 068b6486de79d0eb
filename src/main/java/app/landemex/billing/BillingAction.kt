/*
 * Enumerates billing actions, where None stands for taking no action.
 */
package app.landemex.billing

enum class BillingAction {
    None,
    Recharge,
    Continue,
}
