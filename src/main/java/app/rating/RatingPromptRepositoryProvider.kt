/*
 * Supplies the RatingPromptRepository that performs rating-prompt checks.
 */
package app.rating

internal interface RatingPromptRepositoryProvider {
    fun getRepository(): RatingPromptRepository
}
