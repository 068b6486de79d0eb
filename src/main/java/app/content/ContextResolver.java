package app.content;

import android.content.Context;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * 将 {@link ContextHolder} 解析为 Android Context 实例。
 */
public abstract class ContextResolver implements Provider {
    /**
     * A null holder throws NullPointerException.
     */
    public static Context resolve(ContextHolder contextHolder) {
        return Preconditions.checkNotNullFromProvides(contextHolder.getContext());
    }
}
