/*
 * Holds seventeen resource ids as mutable static ints, lettered A through Q. The values rise from
 * field to field but skip numbers, so the letter order does not follow consecutive ids. Each field
 * stands alone, and changing one never shifts another.
 */
package app.resources3;

// Raw resource identifiers.
public abstract class DimenResIds {
    public static int dimenResIdA = 2131165285;
    public static int dimenResIdB = 2131165286;
    public static int dimenResIdC = 2131165287;
    public static int dimenResIdD = 2131165288;
    public static int dimenResIdE = 2131165293;
    public static int dimenResIdF = 2131165304;
    public static int dimenResIdG = 2131165311;
    public static int dimenResIdH = 2131165312;
    public static int dimenResIdI = 2131165313;
    public static int dimenResIdJ = 2131165314;
    public static int dimenResIdK = 2131165315;
    public static int dimenResIdL = 2131165316;
    public static int dimenResIdM = 2131165317;
    public static int dimenResIdN = 2131165319;
    public static int dimenResIdO = 2131165320;
    public static int dimenResIdP = 2131165322;
    public static int dimenResIdQ = 2131165324;
}
