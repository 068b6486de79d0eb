package app.launcher;

import android.app.Activity;

import functions.Function0;

/**
 * launch takes the Activity and two Function0 callbacks, onNavClose and onMain.
 */
public interface ActivityLauncher {
    void launch(Activity context, Function0 onNavClose, Function0 onMain);
    boolean isReady();
}
