package app.action;

import androidx.fragment.app.r_2;

import cx.e_2;

public interface FragmentActionHandler {
    /**
     * Takes a completion as its last argument and returns an untyped Object.
     */
    Object handle(r_2 fm, mx.a_2 action, e_2 $completion);
}
