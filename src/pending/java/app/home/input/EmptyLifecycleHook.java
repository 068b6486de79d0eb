package app.home.input;

import app.home.input2.LifecycleHook;

/**
 * Declares no members, so every LifecycleHook method must have a default body for this final class
 * to compile.
 */
public final class EmptyLifecycleHook implements LifecycleHook {

}
