/*
 * Callback that is handed an AgentFragment through its single method.
 */
package app.resources3;

import com.altavik.feature.agent.AgentFragment;

public interface AgentFragmentListener {
    void onAgentFragmentReady(AgentFragment fragment);
}
