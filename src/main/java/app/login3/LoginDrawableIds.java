package app.login3;

/**
 * Static but not final, so callers read these values at run time.
 */
public abstract class LoginDrawableIds {
    public static int drawableIdA = 2131231840;
    public static int drawableIdB = 2131231842;
    public static int drawableIdC = 2131231843;
    public static int drawableIdD = 2131231850;
    public static int drawableIdE = 2131231851;
}
