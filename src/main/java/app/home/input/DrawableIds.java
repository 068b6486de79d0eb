/*
 * Holds drawable resource ids in non-final static int fields: eighteen fixed literals in two
 * ascending runs with gaps, plus the two home skill star drawables taken from the
 * com.fenvetra.tiangong R class.
 */
package app.home.input;

public abstract class DrawableIds {

    /**
     * Literal values do not track resource regeneration; only the two R.drawable references below
     * do.
     */
    public static int drawableSlotA = 2131230949;
    public static int drawableSlotB = 2131230950;
    public static int drawableSlotC = 2131230951;
    public static int drawableSlotD = 2131230952;
    public static int drawableSlotE = 2131230963;
    public static int drawableSlotF = 2131230965;

    public static int drawableSlotG = 2131231447;
    public static int drawableSlotH = 2131231449;
    public static int drawableSlotI = 2131231450;
    public static int drawableSlotJ = 2131231451;
    public static int drawableSlotK = 2131231452;
    public static int drawableSlotL = 2131231453;
    public static int drawableSlotM = 2131231454;
    public static int drawableSlotN = 2131231455;
    public static int drawableSlotO = 2131231457;
    public static int drawableSlotP = 2131231458;
    public static int drawableSlotQ = 2131231460;
    public static int drawableSlotR = 2131231461;

    // Home skill stars; res/drawable/ic_home_skill_star_*.xml.
    public static int ic_home_skill_star_select = com.fenvetra.tiangong.R.drawable.ic_home_skill_star_select;
    public static int ic_home_skill_star_unselect = com.fenvetra.tiangong.R.drawable.ic_home_skill_star_unselect;
}
