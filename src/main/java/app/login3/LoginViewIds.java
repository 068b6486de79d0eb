/*
 * Holds view ids for the login layouts as public, non-final static ints. There are two lettered
 * runs, each in ascending value order, followed by named fields. Every named field carries the
 * same number as one lettered field, so both names reach the same view. They remain separate
 * variables, and reassigning one does not update its twin.
 */
package app.login3;

public abstract class LoginViewIds {
    /**
     * The upper run begins one above viewIdLowerZ: 2131362530 is followed by 2131362531. Together
     * the two runs form a single ascending sequence.
     */
    public static int viewIdUpperA = 2131362531;
    public static int viewIdUpperB = 2131362820;
    public static int viewIdUpperC = 2131362821;
    public static int viewIdUpperD = 2131362822;
    public static int viewIdUpperE = 2131362823;
    public static int viewIdUpperF = 2131362824;
    public static int viewIdUpperG = 2131362825;
    public static int viewIdUpperH = 2131362826;
    public static int viewIdUpperI = 2131362982;
    public static int viewIdUpperJ = 2131363296;
    public static int viewIdUpperK = 2131363297;
    public static int viewIdUpperL = 2131363352;
    public static int viewIdUpperM = 2131364149;
    public static int viewIdUpperN = 2131364284;
    public static int viewIdUpperO = 2131364597;
    public static int viewIdUpperP = 2131364598;
    public static int viewIdUpperQ = 2131364808;
    public static int viewIdUpperR = 2131364814;
    public static int viewIdUpperS = 2131364816;
    public static int viewIdUpperT = 2131364818;
    public static int viewIdUpperU = 2131364819;
    public static int viewIdUpperV = 2131364821;
    public static int viewIdUpperW = 2131364823;
    public static int viewIdUpperX = 2131364824;

    /**
     * There are 26 fields, viewIdLowerA through viewIdLowerZ, rising in value with no repeats.
     */
    public static int viewIdLowerA = 2131361879;
    public static int viewIdLowerB = 2131361932;
    public static int viewIdLowerC = 2131362196;
    public static int viewIdLowerD = 2131362204;
    public static int viewIdLowerE = 2131362209;
    public static int viewIdLowerF = 2131362210;
    public static int viewIdLowerG = 2131362214;
    public static int viewIdLowerH = 2131362215;
    public static int viewIdLowerI = 2131362216;
    public static int viewIdLowerJ = 2131362218;
    public static int viewIdLowerK = 2131362219;
    public static int viewIdLowerL = 2131362396;
    public static int viewIdLowerM = 2131362459;
    public static int viewIdLowerN = 2131362460;
    public static int viewIdLowerO = 2131362461;
    public static int viewIdLowerP = 2131362462;
    public static int viewIdLowerQ = 2131362463;
    public static int viewIdLowerR = 2131362464;
    public static int viewIdLowerS = 2131362485;
    public static int viewIdLowerT = 2131362486;
    public static int viewIdLowerU = 2131362487;
    public static int viewIdLowerV = 2131362526;
    public static int viewIdLowerW = 2131362527;
    public static int viewIdLowerX = 2131362528;
    public static int viewIdLowerY = 2131362529;
    public static int viewIdLowerZ = 2131362530;
    /**
     * These aliases match the lower run: closeIcon equals viewIdLowerA, confirmButton
     * viewIdLowerC, container viewIdLowerF, contentInput viewIdLowerH, cover viewIdLowerJ,
     * detailLabel viewIdLowerM, extraInput viewIdLowerO, extraLabel viewIdLowerQ, footer
     * viewIdLowerT, hint viewIdLowerV and leadingIcon viewIdLowerX.
     */
    public static int closeIcon = 2131361879;
    public static int confirmButton = 2131362196;
    public static int container = 2131362210;
    public static int contentInput = 2131362215;
    public static int cover = 2131362218;
    public static int detailLabel = 2131362459;
    public static int extraInput = 2131362461;
    public static int extraLabel = 2131362463;
    public static int footer = 2131362486;
    public static int hint = 2131362526;
    public static int leadingIcon = 2131362528;
    /**
     * From here the aliases match the upper run: linkInput is viewIdUpperA, logo viewIdUpperC,
     * mainInput viewIdUpperE, primaryLabel viewIdUpperH, scrollView viewIdUpperJ, secondaryLabel
     * viewIdUpperL, section viewIdUpperO, submitButton viewIdUpperQ, tagInput viewIdUpperS, title
     * viewIdUpperV and trailingIcon viewIdUpperX.
     */
    public static int linkInput = 2131362531;
    public static int logo = 2131362821;
    public static int mainInput = 2131362823;
    public static int primaryLabel = 2131362826;
    public static int scrollView = 2131363296;
    public static int secondaryLabel = 2131363352;
    public static int section = 2131364597;
    public static int submitButton = 2131364808;
    public static int tagInput = 2131364816;
    public static int title = 2131364821;
    public static int trailingIcon = 2131364824;
}
