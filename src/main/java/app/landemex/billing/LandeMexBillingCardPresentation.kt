/*
 * Holds the texts, action and tracking tag of one billing card, as LandeMexBillingPresenter builds
 * them.
 */
package app.landemex.billing

data class LandeMexBillingCardPresentation(
    val title: String,
    val subtitle: String,
    val primaryText: String,
    val countdownText: String = "",
    val secondaryText: String? = null,
    val action: BillingAction,
    val hintOnly: Boolean,
    val primaryWallIsMember: Boolean = false,
    val trackCardType: String = "free",
)
