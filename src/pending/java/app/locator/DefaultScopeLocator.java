package app.locator;

import gw.d_2;
import gw.e_2;

import yx.m0_2;

public abstract class DefaultScopeLocator implements e_2 {
    public static m0_2 resolveScope() {
        // This scope comes from RepositoryModule, not IoScopeHolder as in ScopeLocator.
        return (m0_2) d_2.c(RepositoryModule.instance.createScope());
    }
}
