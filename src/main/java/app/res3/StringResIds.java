/*
 * Two mutable static ints holding ids taken from R.string.
 */
package app.res3;

public abstract class StringResIds {
    public static int firstId = R.string.abc_action_menu_overflow_description;
    public static int secondId  = R.string.abc_searchview_description_search;
}
