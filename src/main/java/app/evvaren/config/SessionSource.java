/*
 * Session source with three parts: a suspending fetch of the summary, a refresh trigger with no
 * result, and a StateFlow of configured state.
 */
package app.evvaren.config;

import config.SkyClawConfSummary;
import config.SkyClawConfiguredState;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.StateFlow;

public interface SessionSource {

    Object fetchSession(Continuation<? super SkyClawConfSummary> cont);

    void refresh();

    StateFlow<SkyClawConfiguredState> getSessionFlow();
}
