package app.markdown.spans;

import android.content.Context;

import androidx.core.content.ContextCompat;

public abstract class DimenUtils {
    /**
     * Both entry points go through the same ContextCompat.getColor call, so they always return the same value.
     */
    public static final int dpToPx(Context context, int dp) {
        return dpToPxImpl(context, dp);
    }

    public static final int dpToPxImpl(Context context, int dp) {
        return ContextCompat.getColor(context, dp);
    }
}
