/*
 * Holds layout resource ids as public, non-final static ints: eleven lettered fields, then named
 * fields that repeat some of their values.
 */
package app.login3;

public abstract class LoginLayoutIds {
    public static int layoutIdA = 2131558432;
    public static int layoutIdB = 2131558433;
    public static int layoutIdC = 2131558441;
    public static int layoutIdD = 2131558447;
    public static int layoutIdE = 2131558454;
    public static int layoutIdF = 2131558562;
    public static int layoutIdG = 2131558566;
    public static int layoutIdH = 2131558576;
    public static int layoutIdI = 2131558577;
    public static int layoutIdJ = 2131558670;
    public static int layoutIdK = 2131558671;
    /**
     * Each named field equals one lettered field, for example dualFragmentContainer and layoutIdA,
     * fragmentHost and layoutIdC, settingsForm and layoutIdK. They are still separate variables,
     * so reassigning one leaves the other unchanged.
     */
    public static int dualFragmentContainer = 2131558432;
    public static int fragmentHost = 2131558441;
    public static int fragmentPanel = 2131558447;
    public static int fragmentStack = 2131558562;
    public static int loginForm = 2131558576;
    public static int mediaEditor = 2131558577;
    public static int settingsForm = 2131558671;
}
