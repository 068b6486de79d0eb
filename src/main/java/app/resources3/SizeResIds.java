/*
 * Holds eight resource ids as mutable static ints, lettered A through H, rising in value with gaps
 * between some neighbours.
 */
package app.resources3;

// Raw resource identifiers.
public abstract class SizeResIds {
    public static int sizeResIdA = 2131230850;
    public static int sizeResIdB = 2131230852;
    public static int sizeResIdC = 2131230853;
    public static int sizeResIdD = 2131230854;
    public static int sizeResIdE = 2131230858;
    public static int sizeResIdF = 2131230859;
    public static int sizeResIdG = 2131230861;
    public static int sizeResIdH = 2131230862;
}
