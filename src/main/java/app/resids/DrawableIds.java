/*
 * Holds drawable resource ids as mutable static ints: four fixed numeric ids and three read from
 * the generated R class.
 */
package app.resids;

public abstract class DrawableIds {
    /**
     * None of these fields is final, so any code can reassign them at run time.
     */
    public static int drawableId1 = 2131231230;
    public static int drawableId2 = 2131231231;
    public static int drawableId3 = 2131231232;
    public static int drawableId4 = 2131231237;

    /* The template detail sheet's page dots and image placeholder. */
    public static int indicatorActive = com.fenvetra.tiangong.R.drawable.template_indicator_active;
    public static int indicatorInactive = com.fenvetra.tiangong.R.drawable.template_indicator_inactive;
    public static int imagePlaceholder = com.fenvetra.tiangong.R.drawable.template_cover_placeholder;
}
