package app.home.input;

import app.home.input2.LifecycleHookService;

/**
 * Declares no members, so every LifecycleHookService method must have a default body for this
 * final class to compile.
 */
public final class EmptyLifecycleHook implements LifecycleHookService {

}
