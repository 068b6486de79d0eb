/*
 * Gives callers that hold a provider access to the skill list repository.
 */
package app.holder

interface SkillListProvider {
    fun getSkillListRepository(): SkillListRepository
}
