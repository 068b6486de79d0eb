package app.locator;

import gw.d_2;
import gw.e_2;

import yx.m0_2;

public abstract class ScopeLocator implements e_2 {
    public static m0_2 resolveScope() {
        // The cast fails with ClassCastException unless the result is an m0_2.
        return (m0_2) d_2.c(IoScopeHolder.INSTANCE.createScope());
    }
}
