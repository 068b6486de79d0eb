/*
 * Feed collector input; a null currentCredits counts as unlimited credits.
 */
package app.projectdetail.effect

internal data class ProjectDetailVisibleFeedEffectInput(
    val sessionId: String,
    val currentCredits: Long?,
)
