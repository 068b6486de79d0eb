/*
 * String helpers that pick the first usable value from a list, plus a scroll offset calculation.
 */
package app.projectdetail2;

import androidx.annotation.NonNull;

import sx.f_2;

import vx.h0_2;

public abstract class StringUtils {

    @NonNull
    public static String firstNonBlank(@NonNull String... values) {
        String result = null;
        int length = values.length;
        // Stops at the first value that is non-null and for which h0_2.m0 reports false; later
        // values are not examined.
        for (int index = 0; index < length; ++index) {
            String value = values[index];
            if (!(value == null || h0_2.m0(value))) {
                result = value;
                break;
            }
        }
        // With no arguments or no qualifying value, the result is an empty string, never null.
        if (result == null) return "";
        return result;
    }

    @NonNull
    public static String coalesceNonBlank(@NonNull String... values) {
        return firstNonBlank(values);
    }

    public static int clampScrollOffset(int currentScroll, int targetScroll, int remainingScroll, int clampValue) {
        // For current 100, remaining 30, target 20 and clampValue 50, delta is 70 and scrollRange
        // is 30; f_2.i and f_2.c then combine these with 0.
        int delta = currentScroll - remainingScroll;
        int scrollRange = clampValue - targetScroll;
        return f_2.i(delta, 0, f_2.c(scrollRange, 0));
    }
}
