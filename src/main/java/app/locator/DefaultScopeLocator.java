/*
 * Supplies the CoroutineScope from RepositoryModule.INSTANCE.provideCoroutineScope, and fails with
 * an exception rather than returning null.
 */
package app.locator;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public abstract class DefaultScopeLocator implements Provider {
    public static CoroutineScope resolveScope() {
        return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideCoroutineScope());
    }
}
