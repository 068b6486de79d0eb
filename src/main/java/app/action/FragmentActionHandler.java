/*
 * Declares one handler taking a FragmentManager, a Boolean-returning action and a Kotlin
 * Continuation.
 */
package app.action;

import androidx.fragment.app.FragmentManager;

import kotlin.coroutines.Continuation;

public interface FragmentActionHandler {
    Object handle(FragmentManager fm, kotlin.jvm.functions.Function0<Boolean> action, Continuation $completion);
}
