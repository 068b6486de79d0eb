/*
 * Holds twenty-three resource ids as mutable static ints, lettered A through W. A through R form
 * one run in which each id is one more than the last, and S through W form a second such run after
 * a gap. Every field is independent of the others.
 */
package app.resources3;

// Raw resource identifiers.
public abstract class LayoutResIds {
    public static int layoutResIdA = 2131361886;
    public static int layoutResIdB = 2131361887;
    public static int layoutResIdC = 2131361888;
    public static int layoutResIdD = 2131361889;
    public static int layoutResIdE = 2131361890;
    public static int layoutResIdF = 2131361891;
    public static int layoutResIdG = 2131361892;
    public static int layoutResIdH = 2131361893;
    public static int layoutResIdI = 2131361894;
    public static int layoutResIdJ = 2131361895;
    public static int layoutResIdK = 2131361896;
    public static int layoutResIdL = 2131361897;
    public static int layoutResIdM = 2131361898;
    public static int layoutResIdN = 2131361899;
    public static int layoutResIdO = 2131361900;
    public static int layoutResIdP = 2131361901;
    public static int layoutResIdQ = 2131361902;
    public static int layoutResIdR = 2131361903;
    /**
     * The first run ends here: S is 14 above R, and S through W then rise by one again.
     */
    public static int layoutResIdS = 2131361917;
    public static int layoutResIdT = 2131361918;
    public static int layoutResIdU = 2131361919;
    public static int layoutResIdV = 2131361920;
    public static int layoutResIdW = 2131361921;
}
