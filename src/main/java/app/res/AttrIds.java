/*
 * Holds three attribute resource identifiers as mutable static ints, read by name.
 */
package app.res;

public abstract class AttrIds {
    public static int attrFirst = 0x7f010018;
    public static int attrSecond = 0x7f010019;
    public static int attrThird = 0x7f01001a;
}
