package app.update2;

import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

public abstract class TextViewStyler {

    public static final void applySingleLineStyle(TextView $this$applySingleLineStyle) {
        applyAutoSizeStyle($this$applySingleLineStyle);
    }

    /**
     * Limits the view to one line, then applies uniform auto-size through AutoSizeHelper with
     * fixed arguments.
     */
    public static final void applyAutoSizeStyle(TextView $this$applyAutoSizeStyle) {
        $this$applyAutoSizeStyle.setMaxLines(1);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration($this$applyAutoSizeStyle, 10, 15, 1, 2);
    }
}
