/*
 * Implements Toggle with a flag fixed to true by the constructor, so isEnabled always returns
 * true.
 */
package app.config;

import app.flags.Toggle;

/**
 * Toggle that is always enabled.
 */
public final class EnabledFlag implements Toggle {
    public final boolean enabled;

    public EnabledFlag() {
        this.enabled = true;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }
}
