/*
 * Holds int resource ids as public static fields. Twelve lettered fields, stringIdA to stringIdL,
 * are literals written in ascending order. The seven named fields each read an R.dimen entry from
 * a generated R class, so they are dimension ids. All fields are non-final, so any code may
 * reassign them.
 */
package app.res2;

public abstract class StringIds {

    /* The gap under each example prompt card of the official skill page. */
    public static int promptItemSpacing = com.fenvetra.tiangong.R.dimen.features_prompt_item_spacing;

    /**
     * These literals are not linked to any named field or R entry, so they keep their written
     * values whatever the resources become.
     */
    public static int stringIdA = 2131168765;

    public static int stringIdB = 2131168781;

    public static int stringIdC = 2131168783;

    public static int stringIdD = 2131168785;

    public static int stringIdE = 2131168790;

    public static int stringIdF = 2131168814;

    public static int stringIdG = 2131168831;

    public static int stringIdH = 2131168832;

    public static int stringIdI = 2131168833;

    public static int stringIdJ = 2131168834;

    public static int stringIdK = 2131168835;

    public static int stringIdL = 2131168837;

    /* Dimensions of the skill widgets, in res/values/dimens_features.xml. */
    public static int dashedBorderDashLength = com.fenvetra.tiangong.R.dimen.skill_dashed_border_dash_length;

    public static int dashedBorderDashGap = com.fenvetra.tiangong.R.dimen.skill_dashed_border_dash_gap;

    public static int dashedBorderStrokeWidth = com.fenvetra.tiangong.R.dimen.skill_dashed_border_stroke_width;

    public static int dashedBorderCornerRadius = com.fenvetra.tiangong.R.dimen.skill_dashed_border_corner_radius;

    public static int starRatingStarSize = com.fenvetra.tiangong.R.dimen.skill_star_rating_star_size;

    public static int starRatingSpacing = com.fenvetra.tiangong.R.dimen.skill_star_rating_spacing;
}
