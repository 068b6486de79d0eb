package app.locator;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public abstract class ScopeLocator implements Provider {
    public static CoroutineScope resolveScope() {
        // The cast fails with ClassCastException unless the result is an m0_2.
        return Preconditions.checkNotNullFromProvides(IoScopeHolder.INSTANCE.createScope());
    }
}
