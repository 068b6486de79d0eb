package app.login3;

/**
 * Non-final statics, read at run time and open to reassignment.
 */
public abstract class LoginStringIds {
    /**
     * At 2131957610 this is larger than every other value here, so name order and value order
     * differ.
     */
    public static int stringIdUpperA = 2131957610;
    public static int stringIdA = 2131955959;
    public static int stringIdB = 2131955960;
    public static int stringIdC = 2131955961;
    public static int stringIdD = 2131955964;
    /**
     * Values jump from D (2131955964) to E (2131957576), then keep rising through Z.
     */
    public static int stringIdE = 2131957576;
    public static int stringIdF = 2131957578;
    public static int stringIdG = 2131957579;
    public static int stringIdH = 2131957580;
    public static int stringIdI = 2131957582;
    public static int stringIdJ = 2131957583;
    public static int stringIdK = 2131957585;
    public static int stringIdL = 2131957586;
    public static int stringIdM = 2131957588;
    public static int stringIdN = 2131957590;
    public static int stringIdO = 2131957591;
    public static int stringIdP = 2131957592;
    public static int stringIdQ = 2131957593;
    public static int stringIdR = 2131957594;
    public static int stringIdS = 2131957595;
    public static int stringIdT = 2131957596;
    public static int stringIdU = 2131957597;
    public static int stringIdV = 2131957598;
    public static int stringIdW = 2131957599;
    public static int stringIdX = 2131957601;
    public static int stringIdY = 2131957602;
    public static int stringIdZ = 2131957603;
}
