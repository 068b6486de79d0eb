package app.remote;

import androidx.fragment.app.FragmentManager;

import kotlin.coroutines.Continuation;

public interface FragmentLauncher {
    /**
     * Suspend-style launch on the given fragment manager. When it suspends, the result comes back
     * through callback.
     */
    Object launch(FragmentManager fragmentManager, Continuation callback);
}
