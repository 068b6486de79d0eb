/*
 * Models suggestion cards as a sealed interface. Both cases share session, turn and card
 * identifiers, so callers can route any card by those before matching on the case.
 */
package app.ralvedor

sealed interface SuggestionCard {
    val sessionId: String
    val turnId: String
    val cardId: String

    /**
     * Keeps upstreamCardId separate from its own cardId. requestId is its only optional field.
     */
    data class SkillSuggestion(
        override val sessionId: String,
        override val turnId: String,
        override val cardId: String,
        val questionId: String,
        val requestId: String?,
        val title: String,
        val description: String,
        val actionQuery: String,
        val skillName: String,
        val targetSkillName: String,
        val kind: String,
        val operateStatus: Int,
        val method: String,
        val upstreamCardId: String
    ) : SuggestionCard

    data class RecommendFollowUp(
        override val sessionId: String,
        override val turnId: String,
        override val cardId: String,
        val queries: List<String>
    ) : SuggestionCard
}
