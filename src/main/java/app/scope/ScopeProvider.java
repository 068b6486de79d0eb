/*
 * Builds coroutine scopes that run on the IO dispatcher under a parentless SupervisorJob, so one
 * failing child coroutine does not cancel its siblings.
 */
package app.scope;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

/**
 * ScopeProvider
 *
 */
public final class ScopeProvider {

    /**
     * INSTANCE
     **/
    public final static ScopeProvider INSTANCE = new ScopeProvider();

    /**
     * getter
     *
     * @return scope
     */
    public final CoroutineScope getScope() {
        // A new job and scope are created on every call; nothing is cached.
        return CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getIO()));
    }

}
