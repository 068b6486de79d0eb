package app.scope;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

import yx.c1_2;
import yx.t2_2;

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
        // Each call builds a new scope object; nothing is stored or reused between calls.
        return CoroutineScopeKt.CoroutineScope(t2_2.b(null, 1, null).l0(c1_2.b()));
    }

}
