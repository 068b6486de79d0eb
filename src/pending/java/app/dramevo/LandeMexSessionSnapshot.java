package app.dramevo;

import androidx.annotation.NonNull;

import flow.EventStream;
import flow.StateStream;

/**
 * Read-only getters that expose separate streams for the running, finished and error states.
 */
public interface LandeMexSessionSnapshot {

    @NonNull
    String getSessionId();

    @NonNull
    EventStream getEvents();

    @NonNull
    StateStream getRunningState();

    @NonNull
    StateStream getFinishedState();

    @NonNull
    StateStream getErrorState();
}
