/*
 * Keeps a TextView to one line and auto-sizes its text uniformly from 10 to 15 in steps of 1,
 * where unit 2 is TypedValue.COMPLEX_UNIT_SP. applySingleLineStyle only delegates.
 */
package app.update2;

import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

public abstract class TextViewStyler {

    public static final void applySingleLineStyle(TextView textView) {
        applyAutoSizeStyle(textView);
    }

    public static final void applyAutoSizeStyle(TextView textView) {
        textView.setMaxLines(1);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, 10, 15, 1, 2);
    }
}
