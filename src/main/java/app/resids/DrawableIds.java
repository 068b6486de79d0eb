package app.resids;

/**
 * These fields are not final, so values are read at runtime rather than inlined.
 */
public abstract class DrawableIds {
    public static int drawableId1 = 2131231230;
    public static int drawableId2 = 2131231231;
    public static int drawableId3 = 2131231232;
    public static int drawableId4 = 2131231237;
}
