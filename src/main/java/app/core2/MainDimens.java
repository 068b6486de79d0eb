/*
 * Three static int ids that callers read by name instead of literal numbers.
 */
package app.core2;

// Dimension resource ids
public abstract class MainDimens {

    public static int trial_chip_first = 2131169527;
    public static int trial_chip_second = 2131169529;
    public static int trial_chip_third = 2131169533;
}
