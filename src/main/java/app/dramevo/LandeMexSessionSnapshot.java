package app.dramevo;

import androidx.annotation.NonNull;

import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.StateFlow;

/**
 * Read-only getters that expose separate streams for the running, finished and error states.
 */
public interface LandeMexSessionSnapshot {

    @NonNull
    String getSessionId();

    @NonNull
    SharedFlow getEvents();

    @NonNull
    StateFlow getRunningState();

    @NonNull
    StateFlow getFinishedState();

    @NonNull
    StateFlow getErrorState();
}
