package app.markdown.spans;

import android.content.Context;

import j0.a_2;

public abstract class DimenUtils {
    /**
     * Both entry points go through the same a_2.b call, so they always return the same value.
     */
    public static final int dpToPx(Context context, int dp) {
        return dpToPxImpl(context, dp);
    }

    public static final int dpToPxImpl(Context context, int dp) {
        return a_2.b(context, dp);
    }
}
