/*
 * Carries the settings for one open of the home input as a single immutable value: entry point,
 * preselected agent, skill and model, query text, the top area's templates and recommendations,
 * and draft and keyboard policies. Callers build it with named arguments, and only entryPoint has
 * no default.
 */
package app.home.input2

import com.cybetor.core.models.chat.AgentMode
import com.cybetor.core.models.model_selector.AgentModeSwitchConfig
import java.io.Serializable

/**
 * Being a data class, it compares by value, and callers derive variants with copy() rather than
 * mutating it. Java serialization of an instance succeeds only if every non-null value it holds is
 * serializable, including the elements of modelOptions, topRecommendedSkills and topTemplates.
 */
data class HomeInputOpenRequest(
    val source: String = "home",
    val entryPoint: EntryPoint,
    val agentId: String? = null,
    val skillId: String? = null,
    val from: String? = null,
    val filesJson: String? = null,
    val recommendQueries: List<String> = emptyList(),
    val query: String? = null,
    val autoSend: Boolean = false,
    val requestFocus: Boolean = true,
    val isShowUpload: Boolean = false,
    val popAndPush: Boolean = false,
    val action: String? = null,
    val customPlaceholder: String? = null,
    val pptTemplateId: String? = null,
    val skillsJson: String? = null,
    val homeSkillTagClickFrom: String? = null,
    val caseName: String? = null,
    val segmentsJson: String? = null,
    val primarySkillJson: String? = null,
    val selectedPrimarySkillOptionsJson: String? = null,
    val selectedPrimarySkillModelJson: String? = null,
    val appendSkillId: String? = null,
    val appendSkillKey: String? = null,
    val selectedCard: Int? = null,
    val previewSnapshotToken: String? = null,
    val agentMode: AgentMode? = null,
    val isDeepResearch: Boolean? = null,
    val agentModeSwitchConfig: AgentModeSwitchConfig? = null,
    val selectedModelKey: String? = null,
    val modelOptions: List<Any?> = emptyList(),
    val networkingEnabled: Boolean? = null,
    val topAreaMode: ContextState = ContextState.NONE,
    val topRecommendedSkills: List<Any?> = emptyList(),
    val topTemplates: List<Any?> = emptyList(),
    val templateLoading: Boolean = false,
    val templateLoadFailed: Boolean = false,
    val templateRetryVisible: Boolean = true,
    val templateManuallyClosed: Boolean = false,
    val templateSwitchPending: Boolean = false,
    val restoreSnapshot: HomeInputSnapshot? = null,
    val draftStrategy: DraftStrategy = DraftStrategy.RESTORE,
    val actionKeyboardRestorePolicy: ActionKeyboardRestorePolicy = ActionKeyboardRestorePolicy.DEFAULT,
    val openModelSelector: Boolean = false
) : Serializable {
    // The empty companion lets extension members be declared on it and called through the class
    // name.
    companion object
}
