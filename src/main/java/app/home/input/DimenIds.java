/*
 * Holds dimension resource ids in static int fields. The first two groups are fixed integer
 * literals. The last three are copied from the R.dimen class of the com.fenvetra.tiangong package
 * when this class initializes. None of the fields is final, so any code can overwrite an id at
 * runtime, and later readers then see the new value.
 */
package app.home.input;

public abstract class DimenIds {

    /**
     * These are hard-coded literals, unlike the R.dimen references below, so they do not follow id
     * changes when resources are regenerated.
     */
    public static int dimenUpperA = 2131166101;
    public static int dimenUpperB = 2131166102;
    public static int dimenUpperC = 2131166116;
    public static int dimenUpperD = 2131166117;
    public static int dimenUpperE = 2131166118;
    public static int dimenUpperF = 2131166119;
    public static int dimenUpperG = 2131166120;
    public static int dimenUpperH = 2131166121;
    public static int dimenUpperI = 2131166126;
    public static int dimenUpperJ = 2131166127;

    /**
     * The values rise in order but are not contiguous, so no id can be worked out from another by
     * an offset.
     */
    public static int dimenLowerA = 2131165942;
    public static int dimenLowerB = 2131165943;
    public static int dimenLowerC = 2131165944;
    public static int dimenLowerD = 2131165947;
    public static int dimenLowerE = 2131165948;
    public static int dimenLowerF = 2131165954;
    public static int dimenLowerG = 2131165958;
    public static int dimenLowerH = 2131165960;
    public static int dimenLowerI = 2131165962;
    public static int dimenLowerJ = 2131165964;
    public static int dimenLowerK = 2131165965;
    public static int dimenLowerL = 2131165966;
    public static int dimenLowerM = 2131165967;
    public static int dimenLowerN = 2131165968;
    public static int dimenLowerO = 2131165969;
    public static int dimenLowerP = 2131166014;
    public static int dimenLowerQ = 2131166015;
    public static int dimenLowerR = 2131166017;
    public static int dimenLowerS = 2131166041;
    public static int dimenLowerT = 2131166042;
    public static int dimenLowerU = 2131166077;
    public static int dimenLowerV = 2131166080;
    public static int dimenLowerW = 2131166096;
    public static int dimenLowerX = 2131166097;
    public static int dimenLowerY = 2131166098;
    public static int dimenLowerZ = 2131166099;

    // Home skill views; defined in res/values/dimens_home.xml.
    public static int home_skill_star_size = com.fenvetra.tiangong.R.dimen.home_skill_star_size;
    public static int home_skill_star_spacing = com.fenvetra.tiangong.R.dimen.home_skill_star_spacing;
    public static int skillLabelMaxWidth = com.fenvetra.tiangong.R.dimen.home_skill_label_max_width;
}
