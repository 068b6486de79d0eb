package app.content;

import android.content.Context;

import gw.d_2;
import gw.e_2;

/**
 * 将 {@link ContextHolder} 解析为 Android Context 实例。
 */
public abstract class ContextResolver implements e_2 {
    /**
     * A null holder throws NullPointerException. The result of d_2.c is cast, so a non-Context
     * value throws ClassCastException.
     */
    public static Context resolve(ContextHolder contextHolder) {
        return (Context) d_2.c(contextHolder.getContext());
    }
}
