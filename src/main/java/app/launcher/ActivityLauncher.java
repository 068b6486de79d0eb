/*
 * Contract for starting a screen from an activity, with two callbacks and a readiness check.
 */
package app.launcher;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface ActivityLauncher {
    void launch(Activity context, Function0<Unit> onNavClose, Function0<Unit> onMain);
    boolean isReady();
}
