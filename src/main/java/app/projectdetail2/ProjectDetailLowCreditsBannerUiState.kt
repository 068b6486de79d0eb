/*
 * Banner visibility and user tier; by default hidden and free.
 */
package app.projectdetail2

data class ProjectDetailLowCreditsBannerUiState(
    val visible: Boolean = false,
    val isFreeUser: Boolean = true
)
