/*
 * Converts any object to a number or string by parsing its toString() text, giving back a fallback
 * instead of throwing when the value is null or cannot be parsed. The variants without a fallback
 * pass 0 to the matching ...Or method, and the int and long parsers first cut the text at its last
 * dot.
 */
package app.parse;

/**
 * Safe wrappers around {@link Double#parseDouble} / {@link Long#parseLong} /
 * {@link Integer#parseInt}. None of these throw on bad input — they return
 * the supplied default (or 0 by default) instead.
 */
public abstract class ValueParser {

    public static double toDouble(Object value) {
        return toDoubleOr(value, 0);
    }

    /**
     * The int fallback widens to double, so no fractional default can be passed; "1e3" parses to
     * 1000.0 here but falls back in toInt.
     */
    public static double toDoubleOr(Object value, int fallback) {
        if (value == null) return fallback;
        try {
            return Double.parseDouble(value.toString().trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    public static int toInt(Object value) {
        return toIntOr(value, 0);
    }

    public static int toIntOr(Object value, int fallback) {
        if (value == null) return fallback;
        try {
            String s = value.toString().trim();
            // This truncates rather than rounds: "-3.9" becomes "-3", while "1.2.3" keeps "1.2",
            // which parseInt rejects, so the fallback is returned.
            if (s.contains(".")) s = s.substring(0, s.lastIndexOf("."));
            return Integer.parseInt(s);
        } catch (Exception e) {
            return fallback;
        }
    }

    public static long toLong(Object value) {
        return toLongOr(value, 0L);
    }

    public static long toLongOr(Object value, long fallback) {
        if (value == null) return fallback;
        try {
            String s = value.toString().trim();
            if (s.contains(".")) s = s.substring(0, s.lastIndexOf("."));
            return Long.parseLong(s);
        } catch (Exception e) {
            return fallback;
        }
    }

    public static String toStr(Object value) {
        try {
            // A null value throws NullPointerException here, which is caught so the result is "".
            return value.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
