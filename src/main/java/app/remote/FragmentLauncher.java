/*
 * One suspend-style launch taking a FragmentActivity and a Continuation, returning Object.
 */
package app.remote;

import androidx.fragment.app.FragmentActivity;

import kotlin.coroutines.Continuation;

public interface FragmentLauncher {
    Object launch(FragmentActivity activity, Continuation callback);
}
