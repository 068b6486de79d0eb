/*
 * Declares a named controller with start, stop, readiness, a Boolean state flow and string
 * commands.
 */
package media.control;

import kotlinx.coroutines.flow.StateFlow;

public interface PlaybackController {

    String getName();

    boolean isReady();

    StateFlow<Boolean> getState();

    void start();

    Object execute(String command, Object params);

    void stop();
}
