/*
 * Supplies fixed fallback values. Each text getter returns an empty string, both numeric getters
 * return null, and applyDefaults does nothing.
 */
package app.fallback;

import android.content.Context;

public class DefaultValues {
    public String getDefaultText() {
        return "";
    }

    public Long getDefaultLong() {
        return null;
    }

    public String getDefaultDescription() {
        return "";
    }

    public void applyDefaults(Context context) {
    }

    public String getDefaultTitle() {
        return "";
    }

    public Integer getDefaultInteger() {
        return null;
    }
}
