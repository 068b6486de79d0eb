/*
 * Setter helpers that write a Clock and an EnvironmentResolver straight into a HomeInputFragment's
 * fields.
 */
package app.home.input;

import com.altavik.feature.home_input.HomeInputFragment;

import java.time.Clock;

import app.env.EnvironmentResolver;

public abstract class HomeInputFragmentInjector {

    public static void setClock(HomeInputFragment fragment, Clock impl) {
        fragment.clock = impl;
    }

    /**
     * Despite the method name, this assigns environmentResolver.
     */
    public static void setTracker(HomeInputFragment fragment, EnvironmentResolver impl) {
        fragment.environmentResolver = impl;
    }
}
