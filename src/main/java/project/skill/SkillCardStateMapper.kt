/*
 * Combines a card's facts, the loaded skill detail, locally added origin IDs, the selected compare
 * key and the loading flags into one UI state. The added check drives both buttons: an added card
 * shows the immediate-use button, and only a card that is not added can show the try button.
 */
package project.skill

import com.cybetor.core.models.skill.SkillDetail

internal object SkillCardStateMapper {
    fun toUiState(
        facts: ProjectDetailArtifactSkillCardFacts,
        detail: SkillDetail?,
        locallyAddedOriginFileIds: Set<String>,
        selectedCompareKey: String?,
        loading: ProjectDetailArtifactSkillCardLoading,
    ): ProjectDetailArtifactSkillCardUiState {
        // Trimmed so that an ID with stray whitespace still matches the set; a blank ID never
        // counts as locally added.
        val originFileId = facts.originFileId.trim()
        // Added either locally in this session or according to the loaded skill detail.
        val isAdded = (originFileId.isNotBlank() && originFileId in locallyAddedOriginFileIds) || detail?.isAdded == true
        // All four conditions must hold; compareKey is a non-null String, so a null
        // selectedCompareKey hides the try button on every card.
        val showTryButton = !isAdded &&
            facts.isLatestTurn &&
            facts.isFinalized &&
            facts.compareKey == selectedCompareKey
        return ProjectDetailArtifactSkillCardUiState(
            originFileId = originFileId,
            skillDetail = detail,
            isAdded = isAdded,
            showTryButton = showTryButton,
            showImmediateUseButton = isAdded,
            initializing = loading.initializing,
            downloading = loading.downloading,
            trying = loading.trying,
            adding = loading.adding,
            using = loading.using,
        )
    }
}
