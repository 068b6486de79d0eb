package media.control;

import cy.o0_2;

/**
 * execute takes a command name and untyped params and returns an untyped result.
 */
public interface PlaybackController {

    String getName();

    boolean isReady();

    o0_2 getState();

    void start();

    Object execute(String command, Object params);

    void stop();
}
