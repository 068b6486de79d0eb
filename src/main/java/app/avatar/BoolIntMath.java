/*
 * Small gates: conditionalAnd needs cond and, when gate is set, enabled; offsetSum adds base only
 * when enabled.
 */
package app.avatar;

public abstract class BoolIntMath {
    public static final boolean conditionalAnd(boolean gate, boolean enabled, boolean cond) {
        return cond && (!gate || enabled);
    }

    public static final int offsetSum(int gate, int base, int offset, boolean enabled) {
        return gate + offset + (!enabled ? 0 : base);
    }
}
