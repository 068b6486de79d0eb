/*
 * Wraps a HomeInputOpenRequest that opens the home input from the agent home screen. Four
 * companion factories build it. The add-resource, add-voice and recommend-skills factories go
 * through the private buildEvent. buildEvent fixes the entry point to INPUT_DOCK, the source to
 * "home" and the top area to recommended skills, so those three differ only in the action tag and
 * keyboard restore policy. The showcase factory builds its request directly and copies skill
 * details from the guide. Every request carries the caller's mode, model and networking choices,
 * plus an optional snapshot to restore.
 */
package app.agent.home

import app.home.input2.ActionKeyboardRestorePolicy
import app.home.input2.ContextState
import app.home.input2.EntryPoint
import app.home.input2.HomeInputOpenRequest
import app.home.input2.HomeInputSnapshot
import com.cybetor.core.models.chat.AgentMode
import com.cybetor.core.models.model_selector.AgentModeSwitchConfig
import com.cybetor.core.models.model_selector.ModelSelectorOption

/**
 * Holds nothing but the request, so two events are equal exactly when their requests are equal.
 */
internal data class AgentHomeOpenEvent(
    val request: HomeInputOpenRequest
) {
    companion object {
        /**
         * Tags the request with action "add_resource" and passes the caller's keyboard restore
         * policy through unchanged.
         */
        fun createAddResourceEvent(
            agentId: String,
            agentMode: AgentMode,
            isDeepResearch: Boolean,
            agentModeSwitchConfig: AgentModeSwitchConfig?,
            selectedModelKey: String?,
            modelOptions: List<ModelSelectorOption>,
            networkingEnabled: Boolean,
            recommendSkills: List<Any>,
            inputSnapshot: HomeInputSnapshot?,
            actionKeyboardRestorePolicy: ActionKeyboardRestorePolicy,
        ) = AgentHomeOpenEvent(
            request = buildEvent(
                agentId,
                agentMode,
                isDeepResearch,
                agentModeSwitchConfig,
                selectedModelKey,
                modelOptions,
                networkingEnabled,
                recommendSkills,
                inputSnapshot,
                "add_resource",
                actionKeyboardRestorePolicy,
            )
        )

        /**
         * Tags the request with action "add_voice". Unlike add-resource, it fixes the keyboard
         * restore policy to SUPPRESS rather than letting the caller choose.
         */
        fun createAddVoiceEvent(
            agentId: String,
            agentMode: AgentMode,
            isDeepResearch: Boolean,
            agentModeSwitchConfig: AgentModeSwitchConfig?,
            selectedModelKey: String?,
            modelOptions: List<ModelSelectorOption>,
            networkingEnabled: Boolean,
            recommendSkills: List<Any>,
            inputSnapshot: HomeInputSnapshot?,
        ) = AgentHomeOpenEvent(
            request = buildEvent(
                agentId,
                agentMode,
                isDeepResearch,
                agentModeSwitchConfig,
                selectedModelKey,
                modelOptions,
                networkingEnabled,
                recommendSkills,
                inputSnapshot,
                "add_voice",
                ActionKeyboardRestorePolicy.SUPPRESS,
            )
        )

        /**
         * Relies on buildEvent's defaults, so the request has a null action and the DEFAULT
         * keyboard restore policy.
         */
        fun createRecommendSkillsEvent(
            agentId: String,
            agentMode: AgentMode,
            isDeepResearch: Boolean,
            agentModeSwitchConfig: AgentModeSwitchConfig?,
            selectedModelKey: String?,
            modelOptions: List<ModelSelectorOption>,
            networkingEnabled: Boolean,
            recommendSkills: List<Any>,
            inputSnapshot: HomeInputSnapshot?,
        ) = AgentHomeOpenEvent(
            request = buildEvent(
                agentId,
                agentMode,
                isDeepResearch,
                agentModeSwitchConfig,
                selectedModelKey,
                modelOptions,
                networkingEnabled,
                recommendSkills,
                inputSnapshot,
            )
        )

        /**
         * Uses the SHOWCASE_TRY_IT entry point with from = "skill_card". It takes the skill id,
         * skill key, card index and title from the guide. It does not set action or keyboard
         * policy, so those come from HomeInputOpenRequest's own parameter defaults.
         */
        fun createShowcaseTryItEvent(
            agentId: String,
            guide: AgentSceneGuideUiModel,
            agentMode: AgentMode,
            isDeepResearch: Boolean,
            agentModeSwitchConfig: AgentModeSwitchConfig?,
            selectedModelKey: String?,
            modelOptions: List<ModelSelectorOption>,
            networkingEnabled: Boolean,
            recommendSkills: List<Any>,
            inputSnapshot: HomeInputSnapshot?,
        ) = AgentHomeOpenEvent(
            request = HomeInputOpenRequest(
                entryPoint = EntryPoint.SHOWCASE_TRY_IT,
                agentId = agentId,
                source = "home",
                from = "skill_card",
                skillId = guide.skillId,
                appendSkillKey = guide.skillKey,
                selectedCard = guide.cardIndex,
                caseName = guide.title,
                agentMode = agentMode,
                isDeepResearch = isDeepResearch,
                agentModeSwitchConfig = agentModeSwitchConfig,
                selectedModelKey = selectedModelKey,
                modelOptions = modelOptions,
                networkingEnabled = networkingEnabled,
                topAreaMode = ContextState.RECOMMENDED_SKILLS,
                topRecommendedSkills = recommendSkills,
                restoreSnapshot = inputSnapshot,
            )
        )

        /**
         * The policy parameter is nullable, but a null is mapped back to DEFAULT in the last
         * argument, so the built request always has a non-null policy. For example,
         * createRecommendSkillsEvent yields action = null and policy DEFAULT.
         */
        private fun buildEvent(
            agentId: String,
            agentMode: AgentMode,
            isDeepResearch: Boolean,
            agentModeSwitchConfig: AgentModeSwitchConfig?,
            selectedModelKey: String?,
            modelOptions: List<ModelSelectorOption>,
            networkingEnabled: Boolean,
            recommendSkills: List<Any>,
            inputSnapshot: HomeInputSnapshot?,
            action: String? = null,
            actionKeyboardRestorePolicy: ActionKeyboardRestorePolicy? = ActionKeyboardRestorePolicy.DEFAULT,
        ) = HomeInputOpenRequest(
            entryPoint = EntryPoint.INPUT_DOCK,
            agentId = agentId,
            source = "home",
            action = action,
            agentMode = agentMode,
            isDeepResearch = isDeepResearch,
            agentModeSwitchConfig = agentModeSwitchConfig,
            selectedModelKey = selectedModelKey,
            modelOptions = modelOptions,
            networkingEnabled = networkingEnabled,
            topAreaMode = ContextState.RECOMMENDED_SKILLS,
            topRecommendedSkills = recommendSkills,
            restoreSnapshot = inputSnapshot,
            actionKeyboardRestorePolicy = actionKeyboardRestorePolicy ?: ActionKeyboardRestorePolicy.DEFAULT,
        )
    }
}
