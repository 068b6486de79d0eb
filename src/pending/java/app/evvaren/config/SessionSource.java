package app.evvaren.config;

import coroutines.Continuation;

import flow.StateFlow;

/**
 * fetchSession completes through a Continuation. getSessionFlow exposes the session state as a
 * StateFlow.
 */
public interface SessionSource {

    Object fetchSession(Continuation cont);

    void refresh();

    StateFlow getSessionFlow();
}
