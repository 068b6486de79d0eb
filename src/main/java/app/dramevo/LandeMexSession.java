package app.dramevo;

import androidx.annotation.NonNull;

/**
 * Bundles one session's controller, snapshot and actions behind a single release call.
 */
public interface LandeMexSession {

    @NonNull
    LandeMexController getController();

    @NonNull
    LandeMexSessionSnapshot getState();

    @NonNull
    LandeMexActions getActions();

    void release();
}
