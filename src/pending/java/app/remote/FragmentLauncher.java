package app.remote;

import androidx.fragment.app.r_2;

import kotlin.coroutines.Continuation;

public interface FragmentLauncher {
    /**
     * Suspend-style launch on the given fragment manager. When it suspends, the result comes back
     * through callback.
     */
    Object launch(r_2 fragmentManager, Continuation callback);
}
