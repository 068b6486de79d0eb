/*
 * Supplies ScopeProvider's CoroutineScope through a Dagger provides-style null check, which throws
 * if the scope is ever null.
 */
package app.scope;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * 提供统一的 CoroutineScope
 *
 */
public abstract class ScopeAccessor implements Provider {

    /**
     * getScope
     *
     * @return CoroutineScope
     */
    public static CoroutineScope getScope() {
        // Each call gets a new scope, because ScopeProvider builds one per call.
        CoroutineScope scope = ScopeProvider.INSTANCE.getScope();
        return Preconditions.checkNotNullFromProvides(scope);
    }

}
