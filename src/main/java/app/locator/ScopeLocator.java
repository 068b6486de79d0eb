/*
 * Supplies a CoroutineScope from IoScopeHolder; each resolve creates a separate scope rather than
 * sharing one.
 */
package app.locator;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public abstract class ScopeLocator implements Provider {
    public static CoroutineScope resolveScope() {
        return Preconditions.checkNotNullFromProvides(IoScopeHolder.INSTANCE.createScope());
    }
}
