/*
 * Wraps an Android Context, exposing the same reference through a public final field and
 * getContext.
 */
package app.content;

import android.content.Context;

/**
 * 持有 Android Context 的包装类型。
 */
public final class ContextHolder {
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
