package app.locator;

import yx.c1_2;
import yx.m0_2;
import yx.n0_2;
import yx.t2_2;

public final class IoScopeHolder {
    /**
     * Single shared holder; createScope keeps no state in it.
     */
    public static final IoScopeHolder INSTANCE = new IoScopeHolder();

    public final m0_2 createScope() {
        return n0_2.a(t2_2.b(null, 1, null).l0(c1_2.a()));
    }
}
