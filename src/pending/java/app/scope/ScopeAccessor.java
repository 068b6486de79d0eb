package app.scope;

import gw.d_2;
import gw.e_2;

import kotlinx.coroutines.CoroutineScope;

/**
 * 提供统一的 CoroutineScope
 *
 */
public abstract class ScopeAccessor implements e_2 {

    /**
     * getScope
     *
     * @return CoroutineScope
     */
    public static CoroutineScope getScope() {
        // A new scope is taken from ScopeProvider on every call.
        CoroutineScope scope = ScopeProvider.INSTANCE.getScope();
        return (CoroutineScope) d_2.c(scope);
    }

}
