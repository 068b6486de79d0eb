/*
 * Holds the parameters for showing a subscription wall; every field has a default, so callers set
 * only what differs.
 */
package app.membership

data class SubscriptionWallRequest(
    val scene: String = "",
    val officeId: String = "",
    val targetTier: MembershipTier? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val fromType: String? = null,
    val tierAsDefault: Boolean = false,
)
