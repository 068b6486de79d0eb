/*
 * Persists per-agent home choices in MmkvStore: the selected LLM model key, the most recent mode,
 * and the networking toggle. Each key has the form "<token>_<agentId>_<suffix>", with the SDK
 * token from TheRouter as prefix, so values are kept apart per token as well as per agent.
 */
package app.agent.home

import app.kvstore.MmkvStore
import app.result.SdkApi
import com.cybetor.core.models.chat.AgentMode
import com.therouter.TheRouter

class HomeModelSelectionStore {

    fun getLlmModel(agentId: String): String? {
        return MmkvStore.instance.getString(llmModelKey(agentId), null)
    }

    fun setLlmModel(agentId: String, llmModel: String?) {
        // Blank model keys are written as null, the same as an explicit null.
        MmkvStore.instance.putString(
            key = llmModelKey(agentId),
            value = llmModel?.takeIf { it.isNotBlank() }
        )
    }

    fun getRecentMode(agentId: String): AgentMode? {
        // Returns -1 when nothing is stored; AgentMode.parseValue decides what that maps to.
        val value = MmkvStore.instance.getInt(recentModeKey(agentId), -1)
        return AgentMode.parseValue(value)
    }

    fun setRecentMode(agentId: String, mode: AgentMode) {
        MmkvStore.instance.putInt(recentModeKey(agentId), mode.promptModeValue)
    }

    fun isNetworkingSelected(agentId: String): Boolean? {
        val key = networkingKey(agentId)
        // The hasKey check separates "never set" (null) from a stored false.
        return if (MmkvStore.instance.hasKey(key)) {
            MmkvStore.instance.getBoolean(key)
        } else {
            null
        }
    }

    fun setNetworkingSelected(agentId: String, selected: Boolean) {
        MmkvStore.instance.putBoolean(networkingKey(agentId), selected)
    }

    private fun llmModelKey(agentId: String) = "${storagePrefix}_${agentId}_${LLM_MODEL_KEY}"

    private fun recentModeKey(agentId: String) = "${storagePrefix}_${agentId}_${RECENT_MODE_KEY}"

    private fun networkingKey(agentId: String) = "${storagePrefix}_${agentId}_${NETWORKING_SELECTED_KEY}"

    /**
     * Read again on every access. If SdkApi or its token is unavailable, it becomes empty and keys
     * start with "_".
     */
    private val storagePrefix: String
        get() = TheRouter.get(SdkApi::class.java)?.token.orEmpty()

    companion object {
        private const val LLM_MODEL_KEY = "llm_model_selected"
        private const val RECENT_MODE_KEY = "mode_recent_selected"
        private const val NETWORKING_SELECTED_KEY = "agent_networking_selected"
    }
}
