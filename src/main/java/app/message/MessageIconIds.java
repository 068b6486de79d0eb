/*
 * Three fixed numeric drawable ids sit in non-final static fields, so any code can replace them at
 * run time.
 */
package app.message;

/**
 * Drawable resource ids.
 */
public abstract class MessageIconIds {
    public static int iconResId = 2131231963;
    public static int selectedIconResId = 2131231965;
    public static int disabledIconResId = 2131231966;
}
