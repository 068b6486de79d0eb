/*
 * Assigns an EnvironmentResolver directly to an AgentFragment's environmentResolver field,
 * replacing any earlier value.
 */
package app.resources3;

import app.env.EnvironmentResolver;

import com.altavik.feature.agent.AgentFragment;

public abstract class AgentFragmentBinder {
    public static void bindSession(AgentFragment fragment, EnvironmentResolver resolver) {
        fragment.environmentResolver = resolver;
    }
}
