/*
 * Builds CoroutineScopes that run on the IO dispatcher, through the singleton INSTANCE.
 */
package app.locator;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

public final class IoScopeHolder {
    public static final IoScopeHolder INSTANCE = new IoScopeHolder();

    public final CoroutineScope createScope() {
        // Each call yields a new scope whose SupervisorJob has no parent, so a failing child does
        // not cancel its siblings.
        return CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getIO()));
    }
}
